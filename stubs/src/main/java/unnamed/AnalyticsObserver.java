// Stand-in for media3's AnalyticsListener: told about load errors; a no-op unless overridden.
package unnamed;

import java.io.IOException;

public interface AnalyticsObserver {
    default void onLoadError(PlaybackEventTime eventTime, LoadData loadData, IOException error) {}
}
