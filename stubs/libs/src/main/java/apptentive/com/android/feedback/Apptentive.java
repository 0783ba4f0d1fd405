// Stand-in for Apptentive's apptentive.com.android.feedback.Apptentive (the Apptentive SDK is not
// served here; in-app feedback is an outside service): a plain stand-in that lets the app's code run.
// It keeps the registered configuration and activity callback and shows nothing. A push of its own is a
// message whose data carries an "apptentive" field, with "title" and "body"; its pending intent opens
// the app (the message center is the outside service's).
package apptentive.com.android.feedback;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class Apptentive {
    private static ApptentiveConfiguration configuration;
    private static ApptentiveActivityInfo activityInfo;
    private static String pushToken;

    private Apptentive() {
    }

    public static void register(Application application, ApptentiveConfiguration config) {
        configuration = config;
    }

    public static boolean isRegistered() {
        return configuration != null;
    }

    public static void registerApptentiveActivityInfoCallback(ApptentiveActivityInfo info) {
        activityInfo = info;
    }

    public static void unregisterApptentiveActivityInfoCallback() {
        activityInfo = null;
    }

    public static void engage(String event) {
    }

    public static void engage(String event, Map<String, Object> customData) {
    }

    public static void showMessageCenter(Map<String, Object> customData) {
    }

    public static void setPushNotificationIntegration(Context context, int pushProvider, String token) {
        pushToken = token;
    }

    public static boolean isApptentivePushNotification(Map<String, String> data) {
        return data != null && data.containsKey("apptentive");
    }

    public static void buildPendingIntentFromPushNotification(Context context, PendingIntentCallback callback,
            Map<String, String> data) {
        Intent open = isApptentivePushNotification(data)
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) : null;
        callback.onPendingIntent(open == null ? null
                : PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
    }

    public static String getTitleFromApptentivePush(Map<String, String> data) {
        return isApptentivePushNotification(data) ? data.get("title") : null;
    }

    public static String getBodyFromApptentivePush(Map<String, String> data) {
        return isApptentivePushNotification(data) ? data.get("body") : null;
    }
}
