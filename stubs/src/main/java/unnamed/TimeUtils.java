// Replacement for media3's Util helpers (msToUs, binarySearchFloor, constrainValue, EMPTY_BYTE_ARRAY).
package unnamed;

public final class TimeUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** TIME_UNSET and Long.MIN_VALUE pass unchanged; any other value becomes ms * 1000. */
    public static long msToUs(long ms) {
        return ms == -9223372036854775807L || ms == Long.MIN_VALUE ? ms : ms * 1000L;
    }

    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /** The index of the first entry equal to value, else of the last one below it, else 0 (list ascending). */
    public static int binarySearchFloor(LongArrayList list, long value) {
        int low = 0;
        int high = list.size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (list.get(mid) < value) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        if (high + 1 < list.size && list.get(high + 1) == value) {
            high++;
        } else if (high == -1) {
            high = 0;
        }
        return high;
    }
}
