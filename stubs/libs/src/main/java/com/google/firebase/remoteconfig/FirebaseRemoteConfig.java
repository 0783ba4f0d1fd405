// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (not
// served here; remote config is an outside service): a plain stand-in that lets the app's code run.
// Nothing is fetched, so fetchAndActivate fails and the getters give the library's static defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public static FirebaseRemoteConfig getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return Tasks.forException(new IllegalStateException("No remote config service"));
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IllegalStateException("No remote config service"));
    }

    public String getString(String key) {
        return "";
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue("");
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public long getLong(String key) {
        return 0L;
    }
}
