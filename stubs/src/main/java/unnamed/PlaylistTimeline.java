// Stand-in for media3's PlaylistTimeline: one child timeline per playlist item, each child one window.
package unnamed;

/**
 * Each child is asked with the raw uid, whereas media3 first splits a concatenated uid.
 */
public class PlaylistTimeline extends MediaTimeline {
    public final MediaTimeline[] timelines;

    public PlaylistTimeline(MediaTimeline[] timelines) {
        this.timelines = timelines;
    }

    @Override
    public boolean isEmpty() {
        for (MediaTimeline timeline : timelines) {
            if (!timeline.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PeriodInfo getPeriod(Object uid, PeriodInfo out) {
        for (int i = 0; i < timelines.length; i++) {
            if (timelines[i].getPeriod(uid, out) != null) {
                out.windowIndex = i;
                return out;
            }
        }
        return null;
    }
}
