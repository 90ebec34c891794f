// Replacement for media3's BinarySearchSeeker.TimestampSeeker: one step of a timestamp binary search over the input.
package unnamed;

public interface PositionSeeker {
    void flush();

    SeekResult seekForTimestamp(InputSource input, long targetTimestamp);
}
