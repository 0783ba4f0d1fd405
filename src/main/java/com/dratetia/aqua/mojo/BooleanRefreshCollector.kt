/*
 * Calls openSearchIfOnline on every emission, whatever the Boolean value; refreshFlowCoroutine
 * feeds it the home view model's refresh flow.
 */
package com.dratetia.aqua.mojo

import kotlinx.coroutines.flow.FlowCollector

//region refreshFlowCoroutines
internal class BooleanRefreshCollector(
    private val activity: HomeActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        activity.openSearchIfOnline()
    }
}
