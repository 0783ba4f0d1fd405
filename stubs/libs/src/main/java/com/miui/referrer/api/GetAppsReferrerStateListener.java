// Stand-in for the Xiaomi GetApps install-referrer listener (no registry serves that library). The AppsFlyer
// SDK implements this interface and uses the referrer client only when Class.forName finds it, which it
// doesn't here; the JVM's verifier still needs the interface type to load the SDK's referrer class.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
