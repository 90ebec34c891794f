// Stand-in for media3-effect's StaticOverlaySettings: the alpha and placement (anchors, scale, rotation) of an overlay.
package unnamed;

import android.util.Pair;

public class OverlaySettings {
    public final float alphaScale;
    public final Pair backgroundFrameAnchor;
    public final Pair overlayFrameAnchor;
    public final Pair scale;
    public final float rotationDegrees;

    public OverlaySettings(float alphaScale, Pair backgroundFrameAnchor, Pair overlayFrameAnchor, Pair scale,
            float rotationDegrees) {
        this.alphaScale = alphaScale;
        this.backgroundFrameAnchor = backgroundFrameAnchor;
        this.overlayFrameAnchor = overlayFrameAnchor;
        this.scale = scale;
        this.rotationDegrees = rotationDegrees;
    }
}
