package com.dratetia.aquila.media.novy.pip

import androidx.lifecycle.Observer
import androidx.lifecycle.c0_2

/**
 * String counterpart of PipObjectChannel; one shared instance, so observe replaces any earlier
 * caller's observer.
 */
object PipStringChannel {
    private val liveData = PipStringLiveData()
    private var activeObserver: Observer<in String?>? = null

    // Replaces the previous observer: clears the pending value and detaches the old observer first.
    fun observe(observer: Observer<in String?>) {
        if (liveData.h()) {
            liveData.publish(null)
            activeObserver?.let { liveData.o(it) }
        }
        activeObserver = observer
        liveData.k(observer)
    }

    /**
     * activeObserver is not cleared here; the next observe call overwrites it.
     */
    fun stopObserving() {
        if (liveData.h()) {
            liveData.publish(null)
            activeObserver?.let { liveData.o(it) }
        }
    }

    fun postMessage(message: String?) {
        liveData.publish(message)
    }

    class PipStringLiveData : c0_2<String?>() {
        fun publish(message: String?) {
            p(message)
        }
    }
}
