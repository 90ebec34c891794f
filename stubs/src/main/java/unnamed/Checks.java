// Replacement for Kotlin's check()/error() failures and the Flutter embedding's error logging.
package unnamed;

import android.util.Log;

public final class Checks {
    private static final String TAG = "veditor";

    public static void fail(String message) {
        throwIllegalState(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** Logs the message; the caller carries on. */
    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }
}
