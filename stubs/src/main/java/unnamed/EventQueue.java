// Stand-in for media3's ListenerSet with its listener executor: queues events for its listeners and, as a FrameSink, takes posted frame errors.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class EventQueue extends FrameSink {
    public Executor executor;
    public final List<Object> listeners = new ArrayList<>();

    public void queueEvent(int eventFlag, ListenerEvent event) {
        for (Object listener : listeners) {
            event.dispatchTo(listener);
        }
    }
}
