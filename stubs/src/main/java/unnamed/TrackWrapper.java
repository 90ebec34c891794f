// Stand-in for media3's EditedMediaItemSequence.Builder: the track types and the items added to the sequence.
package unnamed;

import java.util.Set;

public class TrackWrapper {
    public final Set trackTypes;
    public SequenceHolder sequence = new SequenceHolder();

    public TrackWrapper(Set trackTypes) {
        this.trackTypes = trackTypes;
    }
}
