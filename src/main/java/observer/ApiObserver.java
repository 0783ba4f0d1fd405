package observer;

import assessment.ui2.AddLogger;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of the assessment API calls: the callers subscribe with it (subscribeWith) and keep it as
 * their request's Disposable; they override what they handle and call super. A failed call is
 * logged.
 */
public abstract class ApiObserver<T> extends DisposableObserver<T> {
    private static final String TAG = "ApiObserver";

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        AddLogger.logErrorWithThrowable(TAG, String.valueOf(e.getMessage()), e);
    }

    @Override
    public void onComplete() {
    }
}
