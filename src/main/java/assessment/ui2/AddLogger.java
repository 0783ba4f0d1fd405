/*
 * Wraps android.util.Log under one fixed tag, prefixing each message with the caller's name in
 * brackets. Every call is dropped until setLoggingEnabled(true).
 */
package assessment.ui2;

import android.util.Log;

public class AddLogger {

    private static final String TAG = "ADD";
    private static boolean enabled;

    public static void logDebug(String className, String message) {
        if (enabled) {
            Log.d(TAG, String.format("[%s] %s", className, message));
        }
    }

    public static void logError(String className, String message) {
        if (enabled) {
            logErrorWithThrowable(className, message, null);
        }
    }

    public static void logErrorWithThrowable(String className, String message, Throwable throwable) {
        if (enabled) {
            Log.e(TAG, String.format("[%s] ERROR: %s", className, message), throwable);
        }
    }

    public static void logInfo(String className, String message) {
        if (enabled) {
            Log.i(TAG, String.format("[%s] %s", className, message));
        }
    }

    public static synchronized void setLoggingEnabled(boolean enabled) {
        // The state change itself is always logged, even when logging is being turned off.
        Log.d(TAG, "[ADDLogger] Logs Enabled: " + enabled);
        AddLogger.enabled = enabled;
    }


}
