// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics (not served
// here; crash reporting is an outside service): a plain stand-in that lets the app's code run and
// reports nothing, with only the members the app calls.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
    }

    public void setCustomKey(String key, boolean value) {
    }

    public void setUserId(String id) {
    }

    public boolean didCrashOnPreviousExecution() {
        return false;
    }
}
