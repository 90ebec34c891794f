// Stand-in for a media3 video output: the listener told about video size changes.
package unnamed;

public class VideoOutput {
    public SizeListener listener;
}
