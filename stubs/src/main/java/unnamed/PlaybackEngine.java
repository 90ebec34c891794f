// Stand-in for media3's ExoPlayer as the Transformer asset loader drives it: records the items and release,
// and reports the duration to its listeners when told it (as the player does once the media's timeline is known).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PlaybackEngine {
    public final List<PlayerEventRelay> listeners = new ArrayList<>();
    public List items;
    public boolean released;
    /** In milliseconds; -9223372036854775807L (C.TIME_UNSET) until known. */
    public long duration = -9223372036854775807L;
    public long currentPosition;

    public PlaybackEngine(PlayerBuilder builder) {
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void prepare() {
    }

    /** The loaded media's duration and the playback position, in milliseconds. */
    public void onTimelineChanged(long durationMs, long positionMs) {
        duration = durationMs;
        currentPosition = positionMs;
        for (PlayerEventRelay listener : new ArrayList<>(listeners)) {
            listener.onTimelineChanged(durationMs);
        }
    }

    public void release() {
        released = true;
    }
}
