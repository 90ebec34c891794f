// Replacement for media3's ExtractorInput: the read position, the length and peeking of the stream being extracted.
package unnamed;

public interface InputSource {
    long getPosition();

    long getLength();

    void peekFully(byte[] target, int offset, int length);
}
