// Stand-in for a media3-effect frame processor stage: reports errors and output sizes to its listener.
package unnamed;

public class FrameReader {
    public FrameListener listener;
}
