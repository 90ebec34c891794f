// Stand-in for media3's MediaItem.RequestMetadata.EMPTY.
package unnamed;

public class DefaultTrack {
    public static final DefaultTrack INSTANCE = new DefaultTrack();
}
