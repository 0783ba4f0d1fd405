/*
 * Feeds every refresh emission from the home view model into BooleanRefreshCollector until the
 * flow completes.
 */
package com.dratetia.aqua.mojo

internal suspend fun refreshFlowCoroutine(
    activity: HomeActivity
) {
    HomeActivity.getHomeViewModelOf(activity).refreshFlow.collect(
        BooleanRefreshCollector(activity)
    )
}
