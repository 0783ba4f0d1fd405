/*
 * Passes the single emitted list to the listener. Errors are only printed, so the listener gets no
 * call on failure, and completion is ignored.
 */
package com.melvivik.vegareader.belvivio.view

import com.dratetia.aquila.common.data.TermDefSet
import io.reactivex.observers.DisposableObserver

class ResultSubscriber(private val callback: LannoZaWorker.TermDefSetListener) : DisposableObserver<List<TermDefSet>>() {

    override fun onNext(termDefSetList: List<TermDefSet>) {
        callback.onTermDefSetsLoaded(termDefSetList)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {
    }
}
