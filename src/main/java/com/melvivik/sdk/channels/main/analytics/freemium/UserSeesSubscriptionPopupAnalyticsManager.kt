/*
 * Reports that a user saw the subscription popup for a channel asset. trackUserSeesPopup forwards
 * its arguments unchanged to the private track and defaults isVideoAnswer to false. track then
 * builds a custom-field list from the channel, topic, location and asset, adds the optional flow
 * and section fields, and sends the list with a fixed event, category and action.
 */
package com.melvivik.sdk.channels.main.analytics.freemium

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.isSimpleQuestion

class UserSeesSubscriptionPopupAnalyticsManager(
    private val analyticsManager: AnalyticsManager
) {
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.USER_SEES_SUBSCRIPTION_POPUP }

    private fun track(
        channelId: String,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String,
        asset: ChannelAsset,
        locationInApp: VideoEventLocationInApp,
        isVideoAnswer: Boolean
    ) {
        // isVideoAnswer sets the reported asset type: true gives VIDEO_ANSWER, and false (the
        // default from trackUserSeesPopup) gives VIDEO.
        val type = if (isVideoAnswer) CommonEventAssetType.VIDEO_ANSWER else CommonEventAssetType.VIDEO
        // True when the asset type is a simple question or the event is not a video answer, so it
        // is false only for a non-simple asset reported as a video answer. The flag goes to
        // ChannelAssetIdField along with the asset.
        val isSimpleOrNotVideoAnswer = asset.type.isSimpleQuestion() || !isVideoAnswer

        // The six required fields always come first, in this order. Flow and section are appended
        // only when non-null, so a call with both null sends exactly six fields.
        val fields = mutableListOf<EventCustomFields>(
            EventCustomFields.ChannelTypeField(channelId),
            EventCustomFields.ChannelLocationInAppField(locationInApp),
            EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
            EventCustomFields.ChannelAssetIdField(asset, isSimpleOrNotVideoAnswer),
            EventCustomFields.ChannelAssetSourceField(asset.type),
            EventCustomFields.ChannelCommonAssetTypeField(type)
        ).apply {
            channelFlowAnalyticLabel?.let { add(EventCustomFields.ChannelFlowField(it)) }
            channelSection?.let { add(EventCustomFields.ChannelSectionField(it)) }
        }

        // Null fills the first, fifth and sixth positions, and the built field list goes last.
        analyticsManager.track(
            null,
            event,
            category,
            action,
            null,
            null,
            fields
        )
    }

    fun trackUserSeesPopup(
        channelId: String,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String,
        asset: ChannelAsset,
        locationInApp: VideoEventLocationInApp,
        isVideoAnswer: Boolean = false
    ) = track(
        channelId = channelId,
        channelSection = channelSection,
        channelFlowAnalyticLabel = channelFlowAnalyticLabel,
        channelTopicTitle = channelTopicTitle,
        asset = asset,
        locationInApp = locationInApp,
        isVideoAnswer = isVideoAnswer
    )
}
