// Stand-in for media3's VideoFrameProcessor.Listener: told about frame-processing errors and output sizes.
package unnamed;

public interface FrameListener {
    void onError(FrameProcessingError e);

    default void onOutputSize(int width, int height) {}
}
