/*
 * Requests a read-only auth token scoped to one assessment id from the media setting service.
 * fetchAuthResponse blocks the caller until the reply or an error arrives and also stores the
 * reply in a static field. requestAuthToken hands the reply to the caller's observer on the
 * Android main thread and leaves that field untouched.
 */
package data.auth;

import androidx.annotation.NonNull;

import com.dratetia.assessment.mediashare.service.models.authentication.AuthToken;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;

import java.util.concurrent.CountDownLatch;

import app.di2.AssessmentSdk;
import assessment.ui2.AddLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import observer.ApiObserver;

/**
 * Queries, stores and retrieves the AuthResponse.
 * <p>
 * fetchAuthResponse blocks until the response arrives, so it has to be called on a background thread.
 * Only the last response is stored.
 */
public class AuthManager {
    private static final String logTag = AuthManager.class.getSimpleName();
    private static AuthManager instance;
    /**
     * Holds the reply from the latest fetchAuthResponse call. It is cleared at the start of each
     * such call, so it stays null if that call fails.
     */
    private static AuthResponse cachedResponse;

    private AuthManager() {
    }

    /**
     * Creates the instance on first call and returns the same one after that. The static methods
     * below do not use it.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    static void setResponse(AuthResponse response) {
        cachedResponse = response;
    }

    /**
     * Waits on a one-count latch that either onNext or onError releases, then returns the reply,
     * or null on error or interruption. Results are observed on the computation scheduler rather
     * than the calling thread, so the latch can be released while the caller is blocked.
     */
    public static AuthResponse fetchAuthResponse(String assessmentId, String accessToken) {
        cachedResponse  = null;
        AuthToken authToken = new AuthToken();
        String[] prefix = new String[]{assessmentId};

        authToken.setPermissionLevel("READ");
        authToken.setPrefix(prefix);
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous observer pass the reply out, because captured
        // locals must be effectively final.
        final AuthResponse[] result = new AuthResponse[1];

        AssessmentSdk.getInstance().getMediaSettingService().generateAuthToken(accessToken, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new ApiObserver<AuthResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        latch.countDown();
                    }

                    @Override
                    public void onNext(@NonNull AuthResponse authResponse) {
                        super.onNext(authResponse);
                        result[0] = authResponse;
                        setResponse(authResponse);
                        latch.countDown();
                    }
                });
        try {
            latch.await();
        } catch (InterruptedException e) {
            AddLogger.logError(logTag, e.toString());
        }
        return result[0];
    }

    /**
     * Builds the same READ token scoped to the assessment id but does not wait. The caller's
     * observer receives the outcome on the main thread.
     */
    public static void requestAuthToken(String assessmentId, String accessToken, ApiObserver<AuthResponse> observer) {
        AuthToken authToken = new AuthToken();
        String[] prefix = new String[]{assessmentId};
        authToken.setPermissionLevel("READ");
        authToken.setPrefix(prefix);
        AssessmentSdk.getInstance().getMediaSettingService().generateAuthToken(accessToken, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
