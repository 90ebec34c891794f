// Replacement for media3's BinarySearchSeeker.TimestampSearchResult: -1 overestimated, 0 found, -2 underestimated, -3 no match.
package unnamed;

public final class SeekResult {
    public static final SeekResult NO_MATCH = new SeekResult(-3, -9223372036854775807L, -1);
    public final int type;
    public final long timestampToUpdate;
    public final long bytePositionToUpdate;

    /**
     * Public here; media3 keeps this constructor private behind static factory methods.
     */
    public SeekResult(int type, long timestampToUpdate, long bytePositionToUpdate) {
        this.type = type;
        this.timestampToUpdate = timestampToUpdate;
        this.bytePositionToUpdate = bytePositionToUpdate;
    }
}
