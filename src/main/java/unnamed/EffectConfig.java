package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A track's audio effects. volumePercent is a percent; endTime is the track length on the
 * timeline in ms, where the fade-out ends; fades are in ms; lowDb, midDb and highDb are band
 * gains; noiseReduction is the noise reduction strength (0..100); duckDb is the attenuation inside
 * ranges (inclusive timeline ms); rangeOffset is the track's timeline start in ms.
 */
public final class EffectConfig {
    public final int volumePercent;
    public final long endTime;
    public final long fadeInDuration;
    public final long fadeOutDuration;
    public final int lowDb;
    public final int midDb;
    public final int highDb;
    public final int noiseReduction;
    public final int duckDb;
    public final List ranges;
    public final long rangeOffset;

    public EffectConfig(int volumePercent, long endTime, long fadeInDuration, long fadeOutDuration, int lowDb, int midDb,
            int highDb, int noiseReduction, int duckDb, List ranges, long rangeOffset) {
        this.volumePercent = volumePercent;
        this.endTime = endTime;
        this.fadeInDuration = fadeInDuration;
        this.fadeOutDuration = fadeOutDuration;
        this.lowDb = lowDb;
        this.midDb = midDb;
        this.highDb = highDb;
        this.noiseReduction = noiseReduction;
        this.duckDb = duckDb;
        this.ranges = ranges;
        this.rangeOffset = rangeOffset;
    }

    /**
     * Kotlin's default-argument form: bit i of mask set means parameter i of the full constructor
     * takes its default (0, or an empty list for ranges). endTime (bit 1) and rangeOffset (bit 10)
     * are not passed here and always take theirs.
     */
    public EffectConfig(int volumePercent, long fadeInDuration, long fadeOutDuration, int lowDb, int midDb, int highDb,
            int noiseReduction, int duckDb, List ranges, int mask) {
        this(volumePercent, 0L,
                (mask & 4) != 0 ? 0L : fadeInDuration,
                (mask & 8) != 0 ? 0L : fadeOutDuration,
                (mask & 16) != 0 ? 0 : lowDb,
                (mask & 32) != 0 ? 0 : midDb,
                (mask & 64) != 0 ? 0 : highDb,
                (mask & 128) != 0 ? 0 : noiseReduction,
                (mask & 256) != 0 ? 0 : duckDb,
                (mask & 512) != 0 ? Collections.emptyList() : ranges,
                0L);
    }
}
