// Replacement for media3's SeekPoint: a time and the byte position where it starts.
package unnamed;

public final class SeekPosition {
    public static final SeekPosition START = new SeekPosition(0, 0);
    public final long timeUs;
    public final long position;

    public SeekPosition(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SeekPosition && ((SeekPosition) o).timeUs == timeUs && ((SeekPosition) o).position == position;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(timeUs) + Long.hashCode(position);
    }
}
