/*
 * Collects the home view model's syncRequests flow into StateCollector until the flow completes.
 */
package com.dratetia.aqua.mojo

internal suspend fun stateFlowCoroutine(activity: HomeActivity) {
    HomeActivity.getHomeViewModelOf(activity)
        .syncRequests
        .collect(StateCollector(activity))
}
