// Stand-in for media3's Effects: the audio processors and video effects of an item or a composition.
package unnamed;

import java.util.List;

public class SegmentSource {
    public final List audioProcessors;
    public final List videoEffects;

    public SegmentSource(List audioProcessors, List videoEffects) {
        this.audioProcessors = audioProcessors;
        this.videoEffects = videoEffects;
    }
}
