// Stand-in for CompositionPlayer's frame-processor error listener: the player the errors are reported to.
package unnamed;

import androidx.media3.transformer.CompositionPlayer;

public class FrameErrorHandler {
    public CompositionPlayer player;
}
