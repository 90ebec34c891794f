// Stand-in for a media3 analytics event lambda carrying one string (kind 0: the audio decoder that was released).
package unnamed;

public class StringEventTask implements ListenerEvent {
    public final EventContext eventTime;
    public final String value;

    public StringEventTask(EventContext eventTime, String value, int kind) {
        this.eventTime = eventTime;
        this.value = value;
    }

    @Override
    public void dispatchTo(Object listener) {
        ((AnalyticsObserver) listener).onAudioDecoderReleased(eventTime, value);
    }
}
