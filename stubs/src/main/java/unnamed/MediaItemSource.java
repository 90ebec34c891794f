// Stand-in for media3's MediaItem.LocalConfiguration: where the media comes from.
package unnamed;

import android.net.Uri;

import java.util.List;

public class MediaItemSource {
    public final Uri uri;

    public MediaItemSource(Uri uri, String mimeType, Object drm, List streamKeys, List subtitles, long imageDurationMs) {
        this.uri = uri;
    }
}
