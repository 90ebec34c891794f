// Stand-in for media3's TrackOutput: takes sample bytes and the sample's time and size.
package unnamed;

public interface SampleOutput {
    void sampleData(ByteBufferReader data, int length);

    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
