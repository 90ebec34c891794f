// Replacement for media3's MimeTypes helpers (normalizeMimeType, isVideo, isAudio).
package unnamed;

public final class MimeTypes {
    /** Maps the aliases media3 knows to their standard names; any other type is returned as given. */
    public static String normalize(String mime) {
        if (mime == null) {
            return null;
        }
        switch (mime) {
            case "audio/x-flac":
                return "audio/flac";
            case "audio/mp3":
                return "audio/mpeg";
            case "audio/x-wav":
                return "audio/wav";
            default:
                return mime;
        }
    }

    public static boolean isVideo(String mime) {
        return "video".equals(topLevelType(mime));
    }

    public static boolean isAudio(String mime) {
        return "audio".equals(topLevelType(mime));
    }

    private static String topLevelType(String mime) {
        if (mime == null) {
            return null;
        }
        int slash = mime.indexOf('/');
        return slash == -1 ? null : mime.substring(0, slash);
    }
}
