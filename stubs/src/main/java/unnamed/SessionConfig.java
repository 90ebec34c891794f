// Stand-in for media3's EditedMediaItem: an item with its duration, removed tracks and effects.
package unnamed;

public class SessionConfig {
    public final MediaItem mediaItem;
    public final long durationUs;
    public final boolean removeAudio;
    public final boolean removeVideo;
    public final SegmentSource effects;

    public SessionConfig(EditedItemBuilder builder) {
        this.mediaItem = builder.item;
        this.durationUs = builder.durationUs;
        this.removeAudio = builder.removeAudio;
        this.removeVideo = builder.removeVideo;
        this.effects = builder.effects;
    }
}
