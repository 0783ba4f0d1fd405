/*
 * Fetches a matching game's term set by id through the Retrofit InteractiveApi and hands it to a
 * MatchingGameCallback.
 */
package com.dratetia.altair.sdk.interactive.view.matchinggame;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.common.data.TermDefSet;

import app.base.BaseComponent;
import app.content.view.CiteLogger;

import schedulers.IoScheduler;
import mainthread.MainThreadScheduler;

public class MatchingGameWorker extends BaseComponent {

    public void loadItems(String id, final MatchingGameCallback callback) {

        // The retrofit field is inherited from BaseComponent, and a new API proxy is created on
        // every call.
        InteractiveApi apiInstance = retrofit.create(InteractiveApi.class);

        try {
            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // so the callback may touch views directly.
            apiInstance.getMatchingGameItems(id)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(new io.reactivex.observers.DisposableObserver<TermDefSet>() {
                        @Override
                        public void onNext (TermDefSet items) {
                            callback.onItemsLoaded(items);
                        }

                        @Override
                        public void onError (Throwable e) {
                            // Failures are only logged, and the callback is not called.
                            CiteLogger.logThrowable("MatchingGameWorker", "Exception", e);
                        }

                        @Override
                        public void onComplete () {}
                    });
        } catch (Exception exception) {
            // This catches exceptions thrown synchronously while building or subscribing. Failures
            // after subscription reach onError instead.
            CiteLogger.logThrowable("MatchingGameWorker", "Exception", exception);
        }
    }
}
