/*
 * Requests a sync on each emission, true or false; updateFlowCoroutine feeds it the refreshing
 * flow.
 */
package com.dratetia.aqua.mojo

import kotlinx.coroutines.flow.FlowCollector

internal class UpdateCollector(
    private val activity: HomeActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(  value: Boolean) {
        HomeActivity.onSyncRequested(activity)
    }
}
