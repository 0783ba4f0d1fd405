/*
 * Fetches a TermDefSet by id through the Retrofit InteractiveApi, running the request on the IO
 * scheduler and delivering the result on the main thread to the listener given at construction.
 */
package com.dratetia.altair.sdk.interactive.view.textinput;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.common.data.TermDefSet;

import app.base.BaseComponent;
import app.content.view.CiteLogger;
import schedulers.IoScheduler;
import mainthread.MainThreadScheduler;

import io.reactivex.observers.DisposableObserver;

public class TextInputLoader extends BaseComponent {
    private final TermDefSetListener listener;

    public TextInputLoader(TermDefSetListener listener) {
        this.listener = listener;
    }

    public void fetchItems(String id) {
        InteractiveApi serverService = retrofit.create(InteractiveApi.class);

        try {
            // Only onNext reaches the listener. Errors, whether thrown while building the call or
            // emitted by the stream, are only logged, so the listener is never told of a failure.
            serverService.getTextInputItems(id)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainThreadScheduler.main())
                    .subscribe(new DisposableObserver<TermDefSet>() {
                        @Override
                        public void onNext(TermDefSet termDefSet) {
                            listener.onTermDefSetLoaded(termDefSet);
                        }

                        @Override
                        public void onError(Throwable e) {
                            CiteLogger.logThrowable("TextInputWorker", "Exception", e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            CiteLogger.logThrowable("TextInputWorker", "Exception", e);
        }
    }
}
