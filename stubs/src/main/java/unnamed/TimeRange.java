// Replacement for Kotlin's kotlin.ranges.LongRange: the closed range start..end.
package unnamed;

public final class TimeRange {
    public static final TimeRange EMPTY = new TimeRange(1L, 0L);
    public final long start;
    public final long end;

    public TimeRange(long start, long endInclusive) {
        this.start = start;
        this.end = endInclusive;
    }
}
