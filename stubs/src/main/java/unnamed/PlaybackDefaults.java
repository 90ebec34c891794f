// Stand-in for media3's MediaMetadata.EMPTY.
package unnamed;

public class PlaybackDefaults {
    public static final PlaybackDefaults DEFAULT = new PlaybackDefaults();
}
