// Stand-in for a media3 analytics event lambda carrying one string (kind 0: the audio decoder that was released).
package unnamed;

public class StringEventTask implements ListenerEvent {
    public StringEventTask(EventContext t, String value, int kind) {
    }

    @Override
    public void dispatchTo(Object listener) {}
}
