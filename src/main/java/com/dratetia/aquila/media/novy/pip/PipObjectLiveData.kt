package com.dratetia.aquila.media.novy.pip

import androidx.lifecycle.c0_2

class PipObjectLiveData : c0_2<Any?>() {
    /**
     * Channels send every value through here, including the null posted before detaching.
     */
    fun publish(message: Any?) {
        p(message)
    }
}
