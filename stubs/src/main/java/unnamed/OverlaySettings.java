// Stand-in for media3-effect's StaticOverlaySettings: the alpha of an overlay.
package unnamed;

import android.util.Pair;

public class OverlaySettings {
    public final float alphaScale;

    public OverlaySettings(float alphaScale, Pair backgroundFrameAnchor, Pair overlayFrameAnchor, Pair scale,
            float rotationDegrees) {
        this.alphaScale = alphaScale;
    }
}
