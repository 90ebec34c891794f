// Replacement for media3's BaseAudioProcessor: holds the input format and the reusable output buffer of an audio processor.
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseProcessor {
    /** The input format; the driver sets it from configure's argument, then calls reset. */
    public AudioFormat format;
    /** The last buffer handed out by replaceOutputBuffer, which process fills and flips. */
    public ByteBuffer outputBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    public abstract AudioFormat configure(AudioFormat inputFormat) throws UnsupportedFormatException;

    public abstract void process(ByteBuffer input);

    public abstract void reset();

    protected final ByteBuffer replaceOutputBuffer(int size) {
        if (outputBuffer.capacity() < size) {
            outputBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            outputBuffer.clear();
        }
        return outputBuffer;
    }
}
