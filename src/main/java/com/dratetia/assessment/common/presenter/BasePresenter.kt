package com.dratetia.assessment.common.presenter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the assessment presenters: each request kind keeps its own Disposable, which is disposed
 * (and taken out of the presenter's CompositeDisposable) before a new request of that kind starts;
 * onDestroy disposes them all.
 */
abstract class BasePresenter {

    /** Disposes [disposable] and removes it from [disposables]; without one, clears them all. */
    @JvmOverloads
    protected fun dispose(disposables: CompositeDisposable?, disposable: Disposable? = null) {
        if (disposable == null) {
            disposables?.clear()
            return
        }
        if (disposables == null || !disposables.remove(disposable)) {
            disposable.dispose()
        }
    }
}
