package com.melvivik.sdk.channels.base.utils.coroutines

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A base class for sending events from a single producer to multiple collectors.
 * Emits last event after subscribing
 */
abstract class StateDispatcher<T>(init: T) {
    /**
     * Equal consecutive values are not re-delivered, and slow collectors see only the latest.
     */
    private val _flow = MutableStateFlow<T>(init)

    /**
     * Never actually suspends on a StateFlow.
     */
    suspend fun emit(value: T) {
        _flow.emit(value)
    }

    // Non-suspending alternative to `emit` for callers that cannot launch coroutines.
    fun tryEmit(value: T) {
        _flow.value = value
    }

    fun getFlow(): StateFlow<T> = _flow

    fun getValue(): T = _flow.value
}
