// Stand-in for a media3 audio-graph component that reports its errors to a frame-processor listener.
package unnamed;

public class AudioErrorSource {
    public FrameListener listener;
}
