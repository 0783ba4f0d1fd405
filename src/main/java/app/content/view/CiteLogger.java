/*
 * Wraps android.util.Log behind one static switch: messages go out under the fixed tag "CITE SDK"
 * with the caller's tag in brackets, so logDebug("Net", "done") writes "[Net] done". The debug,
 * info and error calls print nothing while the switch is off.
 */
package app.content.view;

import android.util.Log;

/**
 * This is a custom logger wrapper method that can be enabled/disabled.
 * Pass in a 'tag' parameter to more easily filter logs during debugging
 */
public class CiteLogger {

    private static boolean enabled;

    public static void logDebug(String tag, String message) {
        if (enabled) {
            Log.d("CITE SDK", String.format("[%s] %s", tag, message));
        }
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            logThrowable(tag, message, null);
        }
    }

    /**
     * Has no check of its own; logThrowable applies the switch and attaches the throwable's stack
     * trace.
     */
    public static void logError(String tag, String message, Throwable t) {
        logThrowable(tag, message, t);
    }

    public static void logThrowable(String tag, String message, Throwable t) {
        if (enabled) {
            Log.e("CITE SDK", String.format("[%s] ERROR: %s", tag, message), t);
        }
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i("CITE SDK", String.format("[%s] %s", tag, message));
        }
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized void setEnabled(boolean enabled) {
        // Written before the flag changes and regardless of it, so turning logs off still writes
        // this one line.
        Log.d("CITE SDK", "[CITELogger] Logs Enabled: " + enabled);
        CiteLogger.enabled = enabled;
    }
}
