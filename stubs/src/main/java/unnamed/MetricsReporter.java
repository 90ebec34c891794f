// Stand-in for media3's MediaMetricsListener: the platform PlaybackSession its metrics events are reported to.
package unnamed;

import android.media.metrics.PlaybackSession;

public class MetricsReporter {
    public PlaybackSession session;
}
