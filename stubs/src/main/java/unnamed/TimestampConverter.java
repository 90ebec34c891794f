// Stand-in for media3's BinarySearchSeeker.SeekTimestampConverter: maps a time to a seek index.
package unnamed;

public interface TimestampConverter {
    long timeToIndex(long timeUs);
}
