// Replacement for media3's SeekMap: maps a time to the byte positions to seek to.
package unnamed;

public interface SeekIndex {
    boolean isSeekable();

    SeekPointPair getSeekPoints(long timeUs);

    long getDurationUs();
}
