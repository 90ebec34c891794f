// Stand-in for media3's CompositionPlayer: plays a Composition (state kept by AbstractPlayer) and records frame-processing errors.
package androidx.media3.transformer;

import android.content.Context;

import java.util.ArrayList;

import unnamed.AbstractPlayer;
import unnamed.Composition;
import unnamed.SequenceSegment;
import unnamed.SessionConfig;

public class CompositionPlayer extends AbstractPlayer {
    public Composition composition;

    public CompositionPlayer(Context context) {
    }

    /** The composition's media items become the player's items (positions are composition time). */
    public void setComposition(Composition composition) {
        this.composition = composition;
        ArrayList items = new ArrayList();
        for (Object sequence : composition.sequences) {
            for (Object item : ((SequenceSegment) sequence).items) {
                items.add(((SessionConfig) item).mediaItem);
            }
        }
        setMediaItems(items, 0L);
    }
}
