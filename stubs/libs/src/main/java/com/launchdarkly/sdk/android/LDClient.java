// Stand-in for LaunchDarkly's com.launchdarkly.sdk.android.LDClient (the LaunchDarkly Android SDK is
// not served here; feature flags come from an outside service): a plain stand-in that lets the app's
// code run. It holds the context it was given and answers every flag with the caller's default.
package com.launchdarkly.sdk.android;

import android.app.Application;

import java.util.Map;

public final class LDClient {
    private final String mobileKey;
    private String contextKey;
    private Map<String, String> attributes;

    private LDClient(String mobileKey, String contextKey) {
        this.mobileKey = mobileKey;
        this.contextKey = contextKey;
    }

    public static LDClient init(Application application, String mobileKey, String contextKey) {
        return new LDClient(mobileKey, contextKey);
    }

    public void identify(String contextKey, Map<String, String> attributes) {
        this.contextKey = contextKey;
        this.attributes = attributes;
    }

    public String getContextKey() {
        return contextKey;
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        return defaultValue;
    }

    public String stringVariation(String flagKey, String defaultValue) {
        return defaultValue;
    }

    public void track(String eventName) {
    }
}
