package com.melvivik.sdk.channels.base.event

import kotlinx.coroutines.flow.SharedFlow

/**
 * Carries SDK events to whoever collects events.
 */
interface EventBus {
    val events: SharedFlow<BaseEvent>

    fun emit(event: BaseEvent)

    suspend fun send(event: BaseEvent)
}
