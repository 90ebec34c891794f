// Stand-in for a media3 analytics event lambda carrying one string (kind 0: the audio decoder that was released).
package unnamed;

public class StringEventTask implements ListenerEvent {
    public final EventContext eventContext;
    public final String value;
    public final int kind;

    public StringEventTask(EventContext t, String value, int kind) {
        this.eventContext = t;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void dispatchTo(Object listener) {}
}
