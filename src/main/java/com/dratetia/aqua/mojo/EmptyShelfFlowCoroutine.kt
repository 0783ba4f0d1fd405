/*
 * Collects the subscription view model's eTextTapped flow and passes each emission to
 * EmptyShelfMessageCollector until the flow completes.
 */
package com.dratetia.aqua.mojo

internal suspend fun emptyShelfFlowCoroutine(activity: HomeActivity) {
    HomeActivity.getSubscriptionViewModelOf(activity)
        .eTextTapped
        .collect(EmptyShelfMessageCollector(activity))
}
