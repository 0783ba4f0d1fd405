// Stand-in for Apptentive's apptentive.com.android.feedback.Apptentive (the Apptentive SDK is not
// served here; in-app feedback is an outside service): a plain stand-in that lets the app's code run.
// It keeps the registered configuration and activity callback and shows nothing.
package apptentive.com.android.feedback;

import android.app.Application;

import java.util.Map;

public final class Apptentive {
    private static ApptentiveConfiguration configuration;
    private static ApptentiveActivityInfo activityInfo;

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
}
