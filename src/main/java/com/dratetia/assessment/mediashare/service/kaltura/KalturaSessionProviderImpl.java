/*
 * Starts a Kaltura upload session by chaining blocking Retrofit calls inside a deferred
 * Observable: fetch the partner id and admin secret, start a session, create a media entry, get an
 * upload token, then attach the token to the entry. Each step's output feeds the next and fills a
 * KalturaSessionInfo.Builder, and any empty result ends the chain with KalturaSessionException.
 * startKalturaSession runs the chain on the IO scheduler, reports to a CallBack, and keeps the
 * subscription in a composite that stopSession also uses.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaMediaEntry;
import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaUploadToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import assessment.ui2.AddLogger;

import observer.ApiObserver;

import mainthread.MainThreadScheduler;

import schedulers.IoScheduler;

import app.di2.AssessmentSdk;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class KalturaSessionProviderImpl extends BasePresenter implements KalturaSessionProvider {
    private static final String TAG = KalturaSessionProviderImpl.class.getSimpleName();

    private static final String KALTURA_SESSION = "session";
    private static final String KALTURA_MEDIA = "media";
    private static final String KALTURA_UPLOAD_TOKEN = "uploadtoken";

    private static final String KALTURA_ACTION_START = "start";
    private static final String KALTURA_ACTION_ADD = "add";
    private static final String KALTURA_ACTION_ADD_CONTENT = "addContent";

    private static final String KALTURA_API_VERSION = "3.1.5";
    private static final int FORMAT = 1;
    private static final int MEDIA_TYPE = 1;

    private KalturaService kalturaService;
    /**
     * Shared by startKalturaSession and stopSession, and holds the current session subscription.
     */
    private CompositeDisposable kalturaCompositeDisposable = new CompositeDisposable();


    public KalturaSessionProviderImpl(@NonNull KalturaService kalturaService) {
        this.kalturaService = kalturaService;
    }

    /**
     * The lock covers only building the deferred Observable. The network steps run later, on
     * subscription, so the lock does not serialize them.
     */
    private synchronized Observable<KalturaSessionInfo> activateKalturaSession(final String title,
                                                                                final String description) {
        // defer postpones every blocking call until subscription. An exception thrown from call,
        // such as a network error rethrown by blockingLast, reaches the subscriber as onError.
        return Observable.defer(new Callable<ObservableSource<? extends KalturaSessionInfo>>() {
            @Override
            public Observable<KalturaSessionInfo>
            call() {
                KalturaSessionInfo.Builder builder = new KalturaSessionInfo.Builder();
                try {
                    String kalturaSession;
                    // generateKalturaSession returns null on a configuration or session failure
                    // instead of throwing, so the empty check below turns that null into an error.
                    kalturaSession = generateKalturaSession();
                    if (TextUtils.isEmpty(kalturaSession)) {
                        throw new KalturaSessionException("KalturaSession is Invalid/NULL!");
                    }
                    builder.setActiveSession(kalturaSession);

                    // blockingLast holds this thread until the call completes, which is why the
                    // chain is subscribed on the IO scheduler.
                    KalturaMediaEntry uploadMediaEntry = kalturaService.createMediaEntry(
                            kalturaSession,
                            KALTURA_API_VERSION,
                            FORMAT,
                            MEDIA_TYPE,
                            title,
                            description,
                            KALTURA_MEDIA,
                            KALTURA_ACTION_ADD)
                            .blockingLast();
                    if (uploadMediaEntry == null || TextUtils.isEmpty(uploadMediaEntry.kalturaMediaId)) {
                        throw new KalturaSessionException("Kaltura MediaEntry ID is Invalid/NULL!");
                    }
                    builder.setKalturaMediaId(uploadMediaEntry.kalturaMediaId);

                    KalturaUploadToken uploadToken = kalturaService.getUploadToken(
                            kalturaSession,
                            KALTURA_API_VERSION,
                            FORMAT,
                            KALTURA_UPLOAD_TOKEN,
                            KALTURA_ACTION_ADD)
                            .blockingLast();

                    if (uploadToken == null || TextUtils.isEmpty(uploadToken.kalturaUploadToken)) {
                        throw new KalturaSessionException("Kaltura UploadToken ID is Invalid/NULL!");
                    }
                    builder.setKalturaUploadToken(uploadToken.kalturaUploadToken);

                    // Links the new upload token to the entry created above, using the two ids
                    // just checked. Its reply supplies the URLs.
                    KalturaMediaEntry uploadedMediaEntry = kalturaService.initiateContentUpload(
                            kalturaSession,
                            KALTURA_API_VERSION,
                            FORMAT,
                            uploadMediaEntry.kalturaMediaId,
                            uploadToken.kalturaUploadToken,
                            "KalturaUploadedFileTokenResource",
                            KALTURA_MEDIA,
                            KALTURA_ACTION_ADD_CONTENT)
                            .blockingLast();

                    if (uploadedMediaEntry == null || TextUtils.isEmpty(uploadedMediaEntry.kalturaMediaId)) {
                        throw new KalturaSessionException("Kaltura content UploadMediaEntry is Invalid/NULL!");
                    }
                    // The URLs are stored as returned and are not validated, so any of them may be
                    // null.
                    builder.setKalturathumbnailUrl(uploadedMediaEntry.thumbnailUrl);
                    builder.setKalturaDataUrl(uploadedMediaEntry.dataUrl);
                    builder.setKalturaDownloadUrl(uploadedMediaEntry.downloadUrl);

                    // The checks above guarantee build finds a non-empty session and media id.
                    // Observable.just then emits the built info once and completes.
                    return Observable.just(builder.build());
                } catch (KalturaSessionException e) {
                    // Only KalturaSessionException is logged and turned into an error here. Other
                    // exceptions leave call and are delivered by defer as onError without this
                    // log.
                    AddLogger.logErrorWithThrowable(TAG, e.getMessage(), e);
                    return Observable.error(e);
                }

            }
        });
    }

    /**
     * Blocks on the aggregation service's configuration call and returns a map with the admin
     * secret under KEY_KALTURA_ID and the partner id under KEY_KALTURA_PARTNER_ID.
     */
    private HashMap<String, String> getKalturaConfiguration() throws KalturaSessionException {
        HashMap<String, String> configMap = new HashMap<>();
        KalturaConfig kalturaConfig = AssessmentSdk
                .getInstance()
                .getMediaShareAggregationService()
                .getKalturaConfiguration()
                .doOnError(throwable -> {
                    throw new KalturaSessionException("" + throwable.getMessage());
                })
                .blockingLast();

        // A missing config or an empty partner id throws, so a returned map always has both keys.
        if (kalturaConfig == null || TextUtils.isEmpty(kalturaConfig.getPartnerId())) {
            throw new KalturaSessionException("Partner ID is Invalid/NULL!");
        }

        if (!TextUtils.isEmpty(kalturaConfig.getPartnerId())) {
            configMap.put(KEY_KALTURA_ID, kalturaConfig.getAdminSecret());
            configMap.put(KEY_KALTURA_PARTNER_ID, kalturaConfig.getPartnerId());
        }
        return configMap;
    }

    /**
     * Fetches the Kaltura partner id and admin secret from the configuration API
     * and starts a Kaltura session with them.
     *
     * @return Kaltura session ID, or null if it could not be obtained
     */
    @Override
    public String generateKalturaSession() {
        // Stays null when configuration or session start fails with KalturaSessionException, which
        // is logged rather than rethrown. Other exceptions, such as errors from blockingLast,
        // propagate to the caller.
        String kalturaSession = null;
        try {
            HashMap<String, String> configMap = getKalturaConfiguration();
            String adminSecret = configMap.get(KEY_KALTURA_ID);
            String partnerId = configMap.get(KEY_KALTURA_PARTNER_ID);
            int appId = (int) AssessmentSdk.getInstance().getAppId();

            kalturaSession = kalturaService.getKalturaSession(
                    KALTURA_SESSION,
                    KALTURA_ACTION_START,
                    adminSecret,
                    KALTURA_API_VERSION, FORMAT,
                    2, //type
                    partnerId,
                    appId).blockingLast();
            if (TextUtils.isEmpty(kalturaSession)) {
                throw new KalturaSessionException("KalturaSession is Invalid/NULL!");
            }
        } catch (KalturaSessionException e) {
            AddLogger.logError(TAG, e.toString());
        }
        return kalturaSession;
    }

    @Override
    public void startKalturaSession(String title, String description, @NonNull KalturaSessionProvider.CallBack callBack) {
        // The composite is passed to the inherited dispose before a new chain is subscribed.
        // stopSession does the same, so both act on this one composite.
        dispose(kalturaCompositeDisposable);
        // Work runs on IoScheduler.io(), and results are observed on
        // MainThreadScheduler.mainThread(), so onSessionReceived and onSessionFailed run there.
        Disposable disposable = activateKalturaSession(title, description)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribeWith(new ApiObserver<KalturaSessionInfo>() {
                    // Left empty because success is reported through onNext, which the single item
                    // from just triggers before completion.
                    @Override
                    public void onComplete() {
                        //empty
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onSessionFailed(e);
                    }

                    @Override
                    public void onNext(KalturaSessionInfo id) {
                        super.onNext(id);
                        callBack.onSessionReceived(id);
                    }
                });
        // Added so that stopSession or the next start can reach this subscription.
        kalturaCompositeDisposable.add(disposable);
    }

    @Override
    public void stopSession() {
        dispose(kalturaCompositeDisposable);
    }


}
