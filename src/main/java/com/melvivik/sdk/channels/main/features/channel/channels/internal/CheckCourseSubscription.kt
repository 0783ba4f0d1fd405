package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.network.Resource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Check the subscription data.
 * 
 * @param collection The collector of the courses flow
 */
internal suspend fun ChannelsWidgetViewModel.checkCourseSubscription(
    collection: FlowCollector<Resource<ChannelsMap>>
) {
    // Suspends the caller until the subscription data check returns; any thrown exception
    // propagates from here.
    subscriptionManager.checkSubscriptionData()
}
