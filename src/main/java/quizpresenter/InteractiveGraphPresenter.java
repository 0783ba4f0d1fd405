/*
 * Fetches an updated graph for an InteractiveGraphFragment and passes the reply JSON, as a string,
 * to the view's action handler. Progress is hidden on success and on failure. At most one request
 * is live at a time: each load disposes the previous subscription before starting a new one, and
 * unsubscribe disposes the current one.
 */
package quizpresenter;

import androidx.annotation.NonNull;

import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest;

import app.di2.AssessmentSdk;
import app.interactive.graph.InteractiveGraphFragment;
import observer.ApiObserver;
import io.reactivex.disposables.Disposable;

public class InteractiveGraphPresenter extends BasePresenter {

    private final InteractiveGraphFragment view;
    /**
     * The running graph request; it is replaced on every load.
     */
    private Disposable subscription;

    public InteractiveGraphPresenter(InteractiveGraphFragment view) {
        this.view = view;
    }

    public void unsubscribe() {
        dispose(null, subscription);
    }

    public void loadUpdatedGraph(InteractiveServiceRequest request) {

        // Disposing first keeps an older, slower reply from reaching the view after a newer
        // request.
        dispose(null, subscription);
        subscription = AssessmentSdk.getInstance().getTdxGraphService()
                .getUpdatedGraph(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<com.google.gson.JsonObject>() {
                    @Override
                    public void onNext(@NonNull com.google.gson.JsonObject jsonObject) {
                        super.onNext(jsonObject);
                        view.hideProgress();
                        view.handleActions(jsonObject.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                    }
                });
    }
}
