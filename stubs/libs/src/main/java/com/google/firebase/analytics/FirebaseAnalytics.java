// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics
// is not served here; analytics is an outside service): a plain stand-in that lets the app's code run
// and sends nothing, with only the members the app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setUserId(String id) {
    }

    public void setUserProperty(String name, String value) {
    }
}
