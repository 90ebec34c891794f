// Stand-in for media3's DefaultAnalyticsCollector: makes event times and delivers analytics events to its listeners.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsDispatcher {
    public final List<Object> listeners = new ArrayList<>();

    public EventContext createEventContext() {
        return new EventContext();
    }

    public void sendEvent(EventContext eventTime, int eventFlag, ListenerEvent event) {
        for (Object listener : listeners) {
            event.dispatchTo(listener);
        }
    }
}
