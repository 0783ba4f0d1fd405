/*
 * Contract for an object that exposes its current state as a StateFlow and receives changes as
 * dispatched intents.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import kotlinx.coroutines.flow.StateFlow

interface StatefulMviSubject<IntentT, StateT> {
    val state: StateFlow<StateT>
    fun dispatchIntent(intent: IntentT)
}
