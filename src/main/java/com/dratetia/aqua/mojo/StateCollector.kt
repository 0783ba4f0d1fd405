/*
 * Asks the activity to sync on every emission it receives, whatever the emitted Boolean.
 */
package com.dratetia.aqua.mojo

import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(
    private val activity: HomeActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(  value: Boolean) {
        HomeActivity.onSyncRequested(activity)
    }
}
