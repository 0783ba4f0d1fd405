package app.callbacks;

import io.reactivex.Observable;

/**
 * What the host app hands the assessment SDK at init: its name, the environment, the signed-in
 * user and the tokens and cookie the SDK's requests carry, and maintenance downtime data.
 */
public interface SdkConfig {

    String getHostAppName();

    String getEnvironmentId();

    String getLoggedInUserId();

    boolean isAuthTokenAvailable();

    String getAuthToken();

    Observable<String> getBlockingAuthToken();

    String getCookie();

    String getCiteAssessmentApiKey();

    String getMaintenanceDowntimeData();
}
