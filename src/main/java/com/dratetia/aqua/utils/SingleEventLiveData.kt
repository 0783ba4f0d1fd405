/*
 * Delivers each value set on this LiveData once, to the first observer callback that runs. It then
 * withholds it from any later delivery, such as the replay that follows a configuration change.
 */
package com.dratetia.aqua.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger

class SingleEventLiveData<T> :MutableLiveData<T>(){

    private val pending = AtomicBoolean(false)

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<in T>
    ) {
        if (hasObservers()){
            AppLogger.warn("Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner, Observer {
            // compareAndSet clears the flag on the first delivery, so other observers, and ones
            // added later, get nothing until the next setValue.
            if (pending.compareAndSet(true,false)){
                observer.onChanged(it)
            }
        })
    }

    override fun setValue(t: T) {
        // The flag is set before super.setValue(t), so observer callbacks triggered by it find it true.
        pending.set(true)
        super.setValue(t)
    }

}
