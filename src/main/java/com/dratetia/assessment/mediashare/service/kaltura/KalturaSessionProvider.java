/*
 * Contract for starting a Kaltura session for a titled upload and reporting the outcome through
 * CallBack. The two keys name entries in the provider's configuration map.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import androidx.annotation.NonNull;

public interface KalturaSessionProvider {

    String KEY_KALTURA_ID = "com.dratetia.andromeda.api.KALTURA_ID";
    String KEY_KALTURA_PARTNER_ID = "com.dratetia.andromeda.api.KALTURA_PARTNER_ID";

    interface CallBack {
        void onSessionReceived(KalturaSessionInfo kalturaSessionInfo);

        void onSessionFailed(Throwable throwable);
    }

    String generateKalturaSession();

    void startKalturaSession(String title, String description, @NonNull CallBack callBack);

    void stopSession();
}
