// Stand-in for media3's MediaItem.LocalConfiguration: where the media comes from.
package unnamed;

import android.net.Uri;

import java.util.List;

public class MediaItemSource {
    public final Uri uri;
    public final String mimeType;
    public final Object drm;
    public final List streamKeys;
    public final List subtitles;
    public final long imageDurationMs;

    public MediaItemSource(Uri uri, String mimeType, Object drm, List streamKeys, List subtitles, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drm = drm;
        this.streamKeys = streamKeys;
        this.subtitles = subtitles;
        this.imageDurationMs = imageDurationMs;
    }
}
