// Stand-in for media3's Composition: sequences played together, composition effects and the HDR mode.
package unnamed;

import java.util.List;

public class Composition {
    public final List sequences;
    public final SegmentSource effects;
    public final int hdrMode;

    public Composition(TimelineBuilder builder) {
        this.sequences = builder.sequences;
        this.effects = builder.effects;
        this.hdrMode = builder.hdrMode;
    }
}
