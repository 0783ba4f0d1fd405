/*
 * Relays objects to one observer at a time through a shared LiveData held without a lifecycle
 * owner. Messages are posted from any thread and reach the observer on the main thread.
 */
package com.dratetia.aquila.media.novy.pip

import androidx.lifecycle.Observer

object PipObjectChannel {
    private val liveData = PipObjectLiveData()
    private var activeObserver: Observer<in Any?>? = null

    // Replaces the previous observer: clears the pending value and detaches the old observer first.
    fun observe(observer: Observer<in Any?>) {
        if (liveData.hasObservers()) {
            activeObserver?.let { liveData.removeObserver(it) }
            // This uses setValue, so observe must run on the main thread, and the new observer
            // first receives null instead of the old message.
            liveData.value = null
        }
        activeObserver = observer
        liveData.observeForever(observer)
    }

    fun stopObserving() {
        if (liveData.hasObservers()) {
            liveData.publish(null)
            activeObserver?.let { liveData.removeObserver(it) }
        }
    }

    fun postMessage(message: Any?) {
        liveData.publish(message)
    }
}
