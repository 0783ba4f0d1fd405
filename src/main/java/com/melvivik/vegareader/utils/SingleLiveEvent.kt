package com.melvivik.vegareader.utils

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Do NOT EVER use methods `observeForever` with this class or else one-time event concept will be
 * lost.
 *
 * A lifecycle-aware observable that sends only new updates after subscription, used for events like
 * navigation and Snackbar messages.
 *
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to [setValue].
 */
class SingleLiveEvent<T : Any> : MutableLiveData<T>() {
    /**
     * Set by each new value and cleared by the first observer callback that consumes it, giving
     * one delivery per value.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false))
                observer.onChanged(t)
        })
    }

    override fun setValue(t: T?) {
        // The flag is set before dispatch so the observer callbacks already see it as true.
        pending.set(true)
        super.setValue(t)
    }

    companion object  {
        private const val TAG = "SingleLiveEvent"
    }
}
