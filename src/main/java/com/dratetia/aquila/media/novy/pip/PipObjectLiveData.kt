/*
 * Exposes postValue as publish, so it can be called from any thread and delivers on the main
 * thread.
 */
package com.dratetia.aquila.media.novy.pip

import androidx.lifecycle.MutableLiveData

class PipObjectLiveData : MutableLiveData<Any?>() {
    fun publish(message: Any?) {
        postValue(message)
    }
}
