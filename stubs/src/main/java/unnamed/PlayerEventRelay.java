// Stand-in for the Player.Listener inside media3 Transformer's ExoPlayerAssetLoader: a known duration makes progress available.
package unnamed;

public class PlayerEventRelay {
    public final SectionPayloadHandler loader;
    public final LoaderListener listener;

    public PlayerEventRelay(SectionPayloadHandler loader, LoaderListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    public void onTimelineChanged(long durationMs) {
        if (durationMs == -9223372036854775807L) {
            return;
        }
        loader.setPendingCount(2);
        listener.onDurationUs(durationMs * 1000);
    }
}
