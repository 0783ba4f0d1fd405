/*
 * Routes each back-flow emission from the home view model to the activity's back-press handling
 * until the flow ends.
 */
package com.dratetia.aqua.mojo

internal suspend fun backPressFlowCoroutine(activity: HomeActivity) {
    HomeActivity.getHomeViewModelOf(activity)
        .backFlow
        .collect(BackPressedCollector(activity))
}
