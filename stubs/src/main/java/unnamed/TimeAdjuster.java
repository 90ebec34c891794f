// Replacement for media3's TimestampAdjuster: unwraps 33-bit 90 kHz timestamps and offsets them to the first sample time.
package unnamed;

public class TimeAdjuster {
    public static final long MAX_PTS_PLUS_ONE = 0x200000000L;
    /** Long.MAX_VALUE means timestamps keep their own time base (no offset). */
    public long firstSampleTimestampUs;
    public long timestampOffsetUs = -9223372036854775807L;
    public long lastUnadjustedTimestampUs = -9223372036854775807L;

    public TimeAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public TimeAdjuster() {
        this(Long.MAX_VALUE);
    }

    public synchronized long adjust(long pts90kHz) {
        if (pts90kHz == -9223372036854775807L) {
            return pts90kHz;
        }
        if (lastUnadjustedTimestampUs != -9223372036854775807L) {
            long lastPts = lastUnadjustedTimestampUs * 90000 / 1000000;
            long wrapCount = (lastPts + MAX_PTS_PLUS_ONE / 2) / MAX_PTS_PLUS_ONE;
            long below = pts90kHz + MAX_PTS_PLUS_ONE * (wrapCount - 1);
            long above = pts90kHz + MAX_PTS_PLUS_ONE * wrapCount;
            pts90kHz = Math.abs(below - lastPts) < Math.abs(above - lastPts) ? below : above;
        }
        long timeUs = pts90kHz * 1000000 / 90000;
        if (timestampOffsetUs == -9223372036854775807L) {
            // Unlike media3, there is no shared mode: a first-sample time of Long.MAX_VALUE - 1 is
            // a plain target here, with no waiting for another adjuster.
            timestampOffsetUs = firstSampleTimestampUs == Long.MAX_VALUE ? 0 : firstSampleTimestampUs - timeUs;
        }
        lastUnadjustedTimestampUs = timeUs;
        return timeUs + timestampOffsetUs;
    }
}
