/*
 * Gates Android error logging behind a static flag that stays false until setLoggingEnabled turns
 * it on. While it is off, error calls are dropped. When it is on, messages go to the "ADD" tag
 * formatted as "[tag] ERROR: message".
 */
package app.util;

import android.util.Log;

public class ADDLogger
{
    private static boolean loggingEnabled;

    public static void logError(final String tag, final String message) {
        if (loggingEnabled) {
            logErrorWithThrowable(tag, message, null);
        }
    }

    public static void logErrorWithThrowable(final String tag, final String message, final Throwable t) {
        if (loggingEnabled) {
            Log.e("ADD", String.format("[%s] ERROR: %s", tag, message), t);
        }
    }

    public static synchronized void setLoggingEnabled(final boolean loggingEnabled) {
        // Logged at debug level whatever the flag's new value.
        Log.d("ADD", "[ADDLogger] Logs Enabled: " + loggingEnabled);
        ADDLogger.loggingEnabled = loggingEnabled;
    }
}
