// Replacement for media3's SeekMap.SeekPoints: the point at or before a time and the one after (the same when exact).
package unnamed;

public final class SeekPointPair {
    public final SeekPosition first;
    public final SeekPosition second;

    public SeekPointPair(SeekPosition first, SeekPosition second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SeekPointPair && ((SeekPointPair) o).first.equals(first) && ((SeekPointPair) o).second.equals(second);
    }

    @Override
    public int hashCode() {
        return 31 * first.hashCode() + second.hashCode();
    }
}
