/*
 * Fetches one video quiz by activity id and hands either the result or the error to the
 * SolbeVoListener given at construction.
 */
package app.quiz;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.quiz.video.data.SolbeVo;

import app.base.BaseComponent;

import app.content.view.CiteLogger;

import schedulers.IoScheduler;

import mainthread.MainThreadScheduler;

public class VideoMcqWorker extends BaseComponent {

    private final SolbeVoListener listener;

    public VideoMcqWorker(SolbeVoListener listener) {
        this.listener = listener;
    }

    public void loadSolbeVo(String activityId) {
        // A new service proxy is created on each call from the retrofit field inherited from
        // BaseComponent.
        InteractiveApi api = retrofit.create(InteractiveApi.class);

        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // both listener callbacks run on the main thread.
        api.fetchSolbeVo(activityId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new io.reactivex.observers.DisposableObserver<SolbeVo>() {
                    @Override
                    public void onNext(SolbeVo solbeVo) {
                        listener.onSolbeVoReady(solbeVo);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        CiteLogger.logThrowable("VideoMcqWorker", "Exception", t);
                        // The error is logged and then passed to the listener. After onError the
                        // observer gets no further onNext, so onSolbeVoReady is not called for
                        // this request.
                        listener.onError3(t);
                    }
                });

    }
}
