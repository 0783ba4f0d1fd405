package com.melvivik.sdk.channels.base.utils.coroutines

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * A base class for sending events from a single producer to multiple collectors.
 */
abstract class SharedDispatcher<T> {
    /**
     * No replay or buffer: emit waits for every collector, and with none the value is dropped.
     */
    private val _flow = MutableSharedFlow<T>(
        replay = 0,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.SUSPEND)

    suspend fun emit(value: T) {
        _flow.emit(value)
    }

    fun getFlow(): SharedFlow<T> = _flow
}
