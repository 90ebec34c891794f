// Replacement for media3's Util percentage helper.
package unnamed;

public final class MediaMath {
    public static int percent(long value, long total) {
        return (int) (value * 100 / total);
    }
}
