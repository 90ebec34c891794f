// Stand-in for media3's EditedMediaItemSequence: the items played one after another on the track types given.
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SequenceSegment {
    public final Set trackTypes;
    public final List items;

    public SequenceSegment(TrackWrapper builder) {
        this.trackTypes = builder.trackTypes;
        this.items = builder.sequence.build();
    }

    public SequenceSegment(Set trackTypes, List items) {
        this.trackTypes = trackTypes;
        this.items = items;
    }

    /** Audio (1) and video (2), as withAudioAndVideoFrom. */
    public static SequenceSegment fromTracks(List items) {
        return new SequenceSegment(new HashSet<>(Arrays.asList(1, 2)), items);
    }
}
