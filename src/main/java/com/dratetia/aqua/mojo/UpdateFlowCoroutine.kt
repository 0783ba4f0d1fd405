/*
 * Collects the subscription view model's refreshing flow into UpdateCollector, so each emission
 * triggers a sync request.
 */
package com.dratetia.aqua.mojo

internal suspend fun updateFlowCoroutine(activity: HomeActivity) {
    HomeActivity.getSubscriptionViewModelOf(activity)
        .refreshing
        .collect(UpdateCollector(activity))
}
