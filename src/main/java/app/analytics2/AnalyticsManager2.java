/*
 * Sends "component_interaction" events to Firebase Analytics using static state that init sets: a
 * weak reference to the application context and the analytics instance. logInteraction turns an
 * optional InteractionInfo into a JSON label and passes everything to logComponentInteraction.
 * That method adds action, content type, GMT time, time-zone offset, network type and label to the
 * bundle and then logs it. Any logging call made before init only writes an error to logcat and
 * sends nothing.
 */
package app.analytics2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AnalyticsManager2 {

    /**
     * Held weakly so this static field does not keep the context reachable; if the referent is
     * cleared, the network type is reported as null.
     */
    private static WeakReference<Context> contextRef = null;
    private static FirebaseAnalytics analytics = null;

    /**
     * Called once at the app's start; until then events are dropped.
     */
    public static void init(@NonNull Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Returns the active network's type name, or null when init has not run, the context is gone,
     * or no network is active.
     */
    private static String getNetworkType() {
        String result = null;
        Context context = null;
        if (contextRef != null)
            context = contextRef.get();
        ConnectivityManager cm
                = (ConnectivityManager) (context == null ? null : context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        if (info != null) {
            result = info.getTypeName();
        }
        return result;
    }

    private static String getGmtTimestamp() {
        Calendar cal = Calendar.getInstance();
        // "HH" is the 0–23 hour field, so midnight formats as "00:00:00".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Gives the time of day only, with no date, e.g. "14:05:09 GMT".
        return sdf.format(cal.getTime()) + " GMT";
    }

    private static String getTimeZoneName() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        // Removes any "GMT" text from the formatted zone of the device's default time zone and
        // prefixes "UTC ", so the result reads as an offset from UTC.
        return "UTC " + sdf.format(cal.getTime()).replace("GMT", "");
    }

    public static void logInteraction(@NonNull String actionLabel, @NonNull String itemLabel, InteractionInfo info, Bundle params) {
        // A null info gives an empty label; params may be null and is then replaced by a fresh
        // bundle.
        logComponentInteraction(actionLabel, itemLabel, info == null ? "" : info.toString(), params);
    }

    public static void logComponentInteraction(
            @NonNull String action,
            @NonNull String contentType,
            @NonNull String label,
            Bundle bundle) {
        if (analytics == null) {
            Log.e("AnalyticsManager", "No Firebase Analytics instance found!");
            return;
        }

        // The caller's bundle is reused and changed in place; the fixed keys below overwrite any
        // entries it already has under the same names.
        if (bundle == null)
            bundle = new Bundle();
        bundle.putString("action_type", action);
        bundle.putString("content_type", contentType);
        bundle.putString("timestamp", getGmtTimestamp());
        bundle.putString("time_zone", getTimeZoneName());
        // The value may be null when no network type can be read.
        bundle.putString("network_type", getNetworkType());
        bundle.putString("event_label", label);
        analytics.logEvent("component_interaction", bundle);
    }
}
