// Stand-in for media3's Composition.Builder: the sequences, the composition effects and the HDR mode.
package unnamed;

import java.util.Collections;
import java.util.List;

public class TimelineBuilder {
    public final List sequences;
    public SegmentSource effects = new SegmentSource(Collections.emptyList(), Collections.emptyList());
    /** 0 keep HDR, 1 tone-map with MediaCodec, 2 tone-map with OpenGL, 3 read HDR as SDR. */
    public int hdrMode;

    public TimelineBuilder(List sequences) {
        this.sequences = sequences;
    }

    public Composition build() {
        return new Composition(this);
    }
}
