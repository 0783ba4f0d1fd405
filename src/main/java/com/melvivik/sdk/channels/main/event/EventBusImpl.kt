/*
 * Event bus backed by one hot SharedFlow with no replay, exposed read-only, so events emitted
 * while nobody collects are never seen by later subscribers.
 */
package com.melvivik.sdk.channels.main.event

import com.melvivik.sdk.channels.base.event.BaseEvent
import com.melvivik.sdk.channels.base.event.EventBus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class EventBusImpl : EventBus {

    private companion object {

        const val EVENT_BUS_BUFFER_CAPACITY = 10
    }

    private val _events = MutableSharedFlow<BaseEvent>(extraBufferCapacity = EVENT_BUS_BUFFER_CAPACITY)

    override val events: SharedFlow<BaseEvent> = _events.asSharedFlow()

    override fun emit(event: BaseEvent) {
        // Does not suspend: when all 10 extra buffer slots hold undelivered events, tryEmit
        // returns false and this event is lost.
        _events.tryEmit(event)
    }

    override suspend fun send(event: BaseEvent) {
        _events.emit(event)
    }
}
