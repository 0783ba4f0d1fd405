// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (not
// served here; remote config is an outside service): a plain stand-in that lets the app's code run.
// No service answers, so fetchAndActivate fails and the getters give the library's static defaults;
// only a test's own call to publish() makes a fetch succeed, activating the values it published.
package com.google.firebase.remoteconfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /** The values a fetch gets (set by tests only); null: no service, fetches fail. */
    private static volatile Map<String, String> published;

    private volatile Map<String, String> active = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public static FirebaseRemoteConfig getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /** For tests: the values that fetches get from now on (null: fetches fail again, nothing active). */
    public static void publish(Map<String, String> values) {
        published = values == null ? null : new HashMap<>(values);
        if (values == null) {
            INSTANCE.active = Collections.emptyMap();
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return published == null
                ? Tasks.forException(new IllegalStateException("No remote config service"))
                : Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Map<String, String> values = published;
        if (values == null) {
            return Tasks.forException(new IllegalStateException("No remote config service"));
        }
        boolean changed = !values.equals(active);
        active = values;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(getString(key));
    }

    public boolean getBoolean(String key) {
        return "true".equalsIgnoreCase(active.get(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(active.get(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
