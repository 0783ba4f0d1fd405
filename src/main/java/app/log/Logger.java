package app.log;

import android.util.Log;

/**
 * A logger of last resort and can be useful in a variety of scenarios such as chasing
 * those illusive bugs
 */
public class Logger {

    /**
     * Every message goes under this single tag. The who argument is put in brackets to tell
     * callers apart.
     */
    private static final String TAG = "Aquila";
    // Off by default
    private static boolean enabled;

    /**
     * Log a debug message
     *
     * @param who The class, fragment or activity associated with the message
     * @param msg The message to log
     */
    public static void debug(String who, String msg) {
        if (enabled) {
            // The message is only formatted when enabled, so disabled calls skip the String.format
            // cost.
            Log.d(TAG, String.format("[%s] %s", who, msg));
        }
    }

    /**
     * Log an error to the console
     *
     * @param who The class, fragment or activity associated with the error
     * @param msg The message to log
     */
    public static void error(String who, String msg) {
        if (enabled) {
            // errorWithThrowable checks the flag again. A null throwable is accepted by Log.e.
            errorWithThrowable(who, msg, null);
        }
    }

    /**
     * Log an error to the console
     *
     * @param who The class, fragment or activity associated with the error
     * @param msg The message to log
     * @param t   The throwable if it exists
     */
    public static void errorWithThrowable(String who, String msg, Throwable t) {
        if (enabled) {
            Log.e(TAG, String.format("[%s] ERROR: %s", who, msg), t);
        }
    }
}
