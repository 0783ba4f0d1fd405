/*
 * Fetches the raw JSON of a flashcard set by asset id and hands it to a FlashcardView2 on the main
 * thread. load wraps a blocking Retrofit call in an Observable that runs on the IO scheduler.
 * requestFlashcardItems re-serialises a successful response body with Gson. On a failed request,
 * an empty body or an exception it returns null, and in the exception case it logs the error
 * first.
 */
package com.dratetia.altair.sdk.interactive.view.flashcard;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;

import schedulers.IoScheduler;
import app.base.BaseComponent;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import retrofit2.Response;

import mainthread.MainThreadScheduler;
import app.content.view.CiteLogger;

public class FlashcardWorker extends BaseComponent {
    private final FlashcardView2 view;
    private String json = null;

    public FlashcardWorker(FlashcardView2 view) {
        this.view = view;
    }

    private String requestFlashcardItems(final String assetId) {
        InteractiveApi api = retrofit.create(InteractiveApi.class);
        String json = null;
        try {
            // execute() blocks the calling thread, which is the IO scheduler thread when reached
            // through load.
            Response<JsonElement> response = api.getFlashcardItems(assetId).execute();
            if (response.isSuccessful() && response.body() != null) {
                json = new Gson().toJson(response.body());
            }
        } catch (Exception e) {
            CiteLogger.logThrowable(FlashcardWorker.class.getSimpleName(), Exception.class.getSimpleName(), e);
        }

        return json;
    }

    private String fetchFlashcardJson(String assetId) throws Exception {
        return requestFlashcardItems(assetId);
    }

    public void load(final String assetId) {
        // In RxJava 2 a null return from the callable is delivered as an error, so a failed fetch
        // ends in onError and is logged, and the view is not called.
        Observable<String> obs = Observable.fromCallable(() -> fetchFlashcardJson(assetId))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread());
        obs.subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread());
        obs.subscribe(new DisposableObserver<String>() {
            @Override
            public void onNext(@NonNull String result) {
                // Runs on the main thread because of observeOn, so the view can update its UI
                // directly.
                view.showTermDefSet(result);
            }

            @Override
            public void onError(Throwable t) {
                CiteLogger.logThrowable(FlashcardWorker.class.getSimpleName(), Exception.class.getSimpleName(), t);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
