// Stand-in for media3's MediaItem: an id, a clip window and the local source (null for a gap item).
package unnamed;

public class MediaItem {
    public final String mediaId;
    public final ClippingProperties clipping;
    public final MediaItemSource local;

    public MediaItem(String mediaId, ClippingProperties clipping, MediaItemSource local, LiveConfiguration live,
            PlaybackDefaults metadata, DefaultTrack requestMetadata) {
        this.mediaId = mediaId;
        this.clipping = clipping;
        this.local = local;
    }
}
