package com.melvivik.vegareader.view

import androidx.lifecycle.Observer

/**
 * Observer that ignores every emitted value.
 */
internal object NoOpBooleanObserver2 : Observer<Boolean?> {
    /**
     * Being an object, one shared instance serves every registration.
     */
    override fun onChanged(value: Boolean?) {
        // Intentionally ignores the value.
    }
}
