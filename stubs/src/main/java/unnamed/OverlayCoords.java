// Stand-in for media3-effect's overlay-settings defaults: centred anchors and unit scale.
package unnamed;

import android.util.Pair;

public class OverlayCoords {
    public static final Pair DEFAULT_OVERLAY_ANCHOR = Pair.create(0.0F, 0.0F);
    public static final Pair DEFAULT_BACKGROUND_ANCHOR = Pair.create(0.0F, 0.0F);
    public static final Pair DEFAULT_SCALE = Pair.create(1.0F, 1.0F);
}
