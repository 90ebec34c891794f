// Replacement for Kotlin's require()/requireNotNull() failures and the Flutter embedding's error logging.
package unnamed;

import android.util.Log;

public final class Requirements {
    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failRequirement(String message) {
        throwIllegalArgument(message);
    }

    /** Logs prefix + id + suffix; the caller carries on. */
    public static void report(String prefix, int id, String suffix) {
        Log.e("veditor", prefix + id + suffix);
    }
}
