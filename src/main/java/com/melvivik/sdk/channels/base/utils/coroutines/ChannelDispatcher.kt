package com.melvivik.sdk.channels.base.utils.coroutines

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * A base class for sending one-time events from producer to the collector.
 */
abstract class ChannelDispatcher<T> {
    /**
     * Rendezvous: send suspends until received.
     */
    private val _channel = Channel<T>()

    suspend fun send(event: T) {
        _channel.send(event)
    }

    /**
     * Collectible only once; a second collection throws.
     */
    fun getFlow() = _channel.consumeAsFlow()

    fun cancel() {
        _channel.cancel()
    }
}
