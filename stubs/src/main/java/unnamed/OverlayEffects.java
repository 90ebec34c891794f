// Stand-in for media3-effect's OverlayEffect: the overlays drawn over the composition.
package unnamed;

import java.util.List;

public class OverlayEffects {
    public final List overlays;

    public OverlayEffects(List overlays) {
        this.overlays = overlays;
    }
}
