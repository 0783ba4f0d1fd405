/*
 * Static debug logging that writes to the Android log under the single tag "Ada", with the
 * caller's tag in brackets before the message. debugEnabled starts false as a static boolean, and
 * each method writes only while it is true.
 */
package app.logging;

import android.util.Log;

public class AdaLog {

    private static boolean debugEnabled;

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d("Ada", String.format("[%s] %s", tag, message));
        }
    }

    public static void logError(String tag, String message) {
        if (debugEnabled) {
            logErrorWithThrowable(tag, message, null);
        }
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable e) {
        if (debugEnabled) {
            Log.e("Ada", String.format("[%s] ERROR: %s", tag, message), e);
        }
    }
}
