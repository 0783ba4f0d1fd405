package com.dratetia.aqua.mojo

// Collects the subscription updates for as long as the calling coroutine lives.
internal suspend fun reloadOnSubscriptionChange(activity: HomeActivity) {
    // collect suspends here and only returns if the flow completes or the coroutine is cancelled.
    HomeActivity.getSubscriptionViewModelOf(activity).getSubscriptionFlow().collect(SubscriptionUpdateCollector(activity))
}
