// Stand-in for a media3/kotlinx value holder: one settable value, and the counter hand-off to a player's listeners.
package unnamed;

public class ValueHolder {
    public Object value;

    public static void dispatch(Object listeners, CounterSnapshot counters) {
        for (Object listener : (Iterable) listeners) {
            ((AnalyticsObserver) listener).onAudioDisabled(counters);
        }
    }

    public boolean set(Object value) {
        this.value = value;
        return true;
    }
}
