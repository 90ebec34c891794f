package unnamed;

import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public final class JsonUtils {
    /** The system audio manager, set once it has been fetched. */
    public static AudioManager audioManager;

    /**
     * The colour transfer and standard of the file's first video track (3 and 1 when the track
     * does not say); ColorInfo(0, 0) when there is no video track.
     */
    public static ColorInfo colorFor(File file) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getPath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    int transfer = format.containsKey(MediaFormat.KEY_COLOR_TRANSFER) ? format.getInteger(MediaFormat.KEY_COLOR_TRANSFER) : MediaFormat.COLOR_TRANSFER_SDR_VIDEO;
                    int standard = format.containsKey(MediaFormat.KEY_COLOR_STANDARD) ? format.getInteger(MediaFormat.KEY_COLOR_STANDARD) : MediaFormat.COLOR_STANDARD_BT709;
                    return new ColorInfo(transfer, standard);
                }
            }
            return new ColorInfo(0, 0);
        } finally {
            extractor.release();
        }
    }

    /**
     * Wraps a value into its org.json form with JSONObject.wrap: null becomes JSONObject.NULL,
     * collections and arrays JSONArrays, maps JSONObjects; boxed primitives and strings pass
     * through, other java.* values become their text, anything else null.
     */
    public static Object toJson(Object o) {
        return JSONObject.wrap(o);
    }
}
