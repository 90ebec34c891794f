// Stand-in for media3's EditedMediaItem.Builder: the item, its duration (gaps), removed tracks and effects.
package unnamed;

import java.util.Collections;

public class EditedItemBuilder {
    public final MediaItem item;
    public long durationUs = -9223372036854775807L;
    /** The item is an audio chunk. */
    public boolean removeVideo;
    /** A main clip whose audio plays on its own track. */
    public boolean removeAudio;
    public SegmentSource effects = new SegmentSource(Collections.emptyList(), Collections.emptyList());

    public EditedItemBuilder(MediaItem item) {
        this.item = item;
    }
}
