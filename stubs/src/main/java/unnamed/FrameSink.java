// Stand-in for a media3-effect frame processor's error path: the listener that task 24 hands errors to.
package unnamed;

public class FrameSink {
    public FrameListener listener;
}
