package com.melvivik.sdk.channels.main.analytics.mediators

import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel

/**
 * This mediator is meant to be used in channel content screen variants to aggregate that part of analytics that needs to be tracked in the explore section.
 */
class ChannelContentScreenExploreSectionAnalyticsMediator : AnalyticsMediator<ChannelContentScreenExploreSectionAnalyticsMediator.AnalyticsMediatorInitParams>() {

    /**
     * All values are fixed when the object is built. activeChannelType is always GUIDED and
     * locationInApp is always MAIN_PAGE. channelSection and contentSource both hold the channel's
     * contentSource.
     */
    class AnalyticsMediatorInitParams(val channel: PearsonChannel) {
        val channelId = channel.id
        val channelSection = channel.details.contentSource
        val activeChannelType = ChannelType.GUIDED
        val locationInApp = VideoEventLocationInApp.MAIN_PAGE
        val contentSource = channelSection
    }

}
