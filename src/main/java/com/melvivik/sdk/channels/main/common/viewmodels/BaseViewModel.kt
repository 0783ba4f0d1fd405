/*
 * Gives view models a one-way event stream: sendEvent pushes events into the subclass's channel
 * from viewModelScope, and subscribeToEvents drains that channel into watchForEvents.
 */
package com.melvivik.sdk.channels.main.common.viewmodels

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.melvivik.sdk.channels.base.event.BaseEvent
import com.melvivik.sdk.channels.base.state.BaseState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlinx.coroutines.channels.Channel

import kotlinx.coroutines.flow.receiveAsFlow

abstract class BaseViewModel<T : BaseState, E : BaseEvent>(
    coroutineScope: CoroutineScope? = null,
) : BaseNavigationViewModel<T>(coroutineScope) {

    /**
     * receiveAsFlow consumes the channel, so each event reaches only one collector, and a second
     * subscribeToEvents call would split events between the collectors.
     */
    abstract val events: Channel<E>

    /**
     * Emit events with this method
     */
    fun sendEvent(event: E) {
        viewModelScope.launch {
            events.send(event)
            // The log line runs only after send resumes, so it waits whenever the channel is full
            // or has no receiver.
            Log.d(EVENT_TAG, event.toString())
        }
    }

    /**
     * Listen for their events with this method
     */
    fun subscribeToEvents() {
        viewModelScope.launch {
            events
                .receiveAsFlow()
                .collect(::watchForEvents)
        }
    }

    /**
     * Events can then be collected here
     */
    abstract fun watchForEvents(event: E)

    private companion object {
        @Deprecated("")
        const val EVENT_TAG = "event tag"
    }
}
