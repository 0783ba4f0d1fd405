/*
 * Sends interaction events to Firebase Analytics, all under the one event name
 * "component_interaction". Each event carries the action type, content type, label, GMT time,
 * local UTC offset and active network type as parameters. All state is static: init must run first
 * to keep the application context weakly and to fetch the FirebaseAnalytics instance. Until then
 * logEvent logs an error and drops the event. logAnalyticsEvent turns an AnalyticsEvent into its
 * JSON string and passes that on as the label.
 */
package analytics2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.log.Logger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides an interface to the Firebase analytics
 */
public class AnalyticsManager2 {
    /**
     * The context is held weakly, so this static field does not keep it alive; once it is cleared,
     * the network type is sent as null.
     */
    private static WeakReference<Context> contextRef;
    private static FirebaseAnalytics analytics;

    /**
     * Called once at the app's start; until then events are dropped.
     */
    public static void init(@NonNull Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Each step tolerates null, so a missing context, service or active network gives null instead
     * of throwing.
     */
    private static String currentNetworkType() {
        final Context context = (contextRef != null) ? contextRef.get() : null;
        ConnectivityManager connectivityManager =
                (context != null) ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;

        NetworkInfo activeNetInfo =  (connectivityManager != null) ?  connectivityManager.getActiveNetworkInfo() : null;

        return (activeNetInfo != null) ? activeNetInfo.getTypeName() : null;
    }

    /**
     * "HH" is the 0 to 23 hour field, so 00:05:09 GMT prints as "00:05:09 GMT".
     */
    private static String formatGmtTime() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date) + " GMT";
    }

    private static String formatTimeZone() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("ZZZZ", Locale.US);
        dateFormat.setTimeZone(TimeZone.getDefault());
        // Any "GMT" text is stripped from the formatted zone, so only the offset part follows the
        // "UTC " prefix.
        String shortTimeZone = dateFormat.format(date).replace("GMT", "");
        return "UTC " + shortTimeZone;
    }

    public static void logEvent(@NonNull String actionType,
                                @NonNull String contentType,
                                @NonNull String eventLabel,
                                Bundle extras) {
        if (analytics == null) {
            Logger.error("AnalyticsManager","No Firebase Analytics instance found!");
            return;
        }

        if (extras == null) {
            extras = new Bundle();
        }

        // These keys are written into the caller's own Bundle, so they overwrite caller values of
        // the same name and remain in that Bundle after the call.
        extras.putString("action_type", actionType);
        extras.putString("content_type", contentType);
        extras.putString("timestamp", formatGmtTime());
        extras.putString("time_zone", formatTimeZone());
        extras.putString("network_type",currentNetworkType());
        extras.putString("event_label", eventLabel);

        analytics.logEvent("component_interaction", extras);
    }

    public static void logAnalyticsEvent(@NonNull String actionType,
                                         @NonNull String contentType,
                                         AnalyticsEvent eventData,
                                         Bundle extras) {
        // A null event still logs, with an empty label.
        String eventLabel = (eventData != null) ? eventData.toString() : "";
        logEvent(actionType, contentType, eventLabel, extras);
    }
}
