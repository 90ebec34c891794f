// Stand-in for media3's AnalyticsListener: told about load errors, the released audio decoder and the disabled audio renderer's counters; a no-op unless overridden.
package unnamed;

import java.io.IOException;

public interface AnalyticsObserver {
    default void onLoadError(PlaybackEventTime eventTime, LoadData loadData, IOException error) {}

    default void onAudioDecoderReleased(EventContext eventTime, String decoderName) {}

    default void onAudioDisabled(CounterSnapshot counters) {}
}
