/*
 * Does the same one-observer relay as the object channel, but carries strings, with its own nested
 * LiveData subclass.
 */
package com.dratetia.aquila.media.novy.pip

import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData

object PipStringChannel {
    private val liveData = PipStringLiveData()
    private var activeObserver: Observer<in String?>? = null

    // Replaces the previous observer: clears the pending value and detaches the old observer first.
    fun observe(observer: Observer<in String?>) {
        if (liveData.hasObservers()) {
            activeObserver?.let { liveData.removeObserver(it) }
            // This uses setValue, so observe must run on the main thread, and the new observer
            // first receives null, not the prior string.
            liveData.value = null
        }
        activeObserver = observer
        liveData.observeForever(observer)
    }

    fun stopObserving() {
        if (liveData.hasObservers()) {
            // The null is posted asynchronously, so it lands after removeObserver and only changes
            // what a later observer first receives.
            liveData.publish(null)
            activeObserver?.let { liveData.removeObserver(it) }
        }
    }

    /**
     * Callable from any thread; several posts before the main thread runs keep only the last.
     */
    fun postMessage(message: String?) {
        liveData.publish(message)
    }

    class PipStringLiveData : MutableLiveData<String?>() {
        fun publish(message: String?) {
            postValue(message)
        }
    }
}
