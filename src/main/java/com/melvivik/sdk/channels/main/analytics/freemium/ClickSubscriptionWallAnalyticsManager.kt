/*
 * Reports taps on the close and upgrade buttons of a subscription wall. The two public methods
 * differ only in the label they pass to the private track. track derives the common asset type and
 * an answered flag from isVideoAnswer and the asset type. It then sends six always-present custom
 * fields, plus optional flow and section fields, under a fixed event name, category and click
 * action.
 */
package com.melvivik.sdk.channels.main.analytics.freemium

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelAssetIdField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelAssetSourceField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelCommonAssetTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelFlowField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelLocationInAppField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelSectionField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTopicTitleField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelClickSubWall
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.isSimpleQuestion

/**
 * Holds only the injected manager and constant lazy values, so the two methods can be called in
 * any order and any number of times.
 */
class ClickSubscriptionWallAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * These are fixed for every event this class sends; only the label changes between close and
     * upgrade.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.CLICK_SUB_WALL }

    private fun track(
        eventLabelClickSubWall: EventLabelClickSubWall,
        channelId: String,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String,
        channelAsset: ChannelAsset,
        locationInApp: VideoEventLocationInApp,
        isVideoAnswer: Boolean
    ) {
        // For example, isVideoAnswer true reports VIDEO_ANSWER and false reports VIDEO.
        val commonEventAssetType =
            if (isVideoAnswer) CommonEventAssetType.VIDEO_ANSWER else CommonEventAssetType.VIDEO
        // Trace: isVideoAnswer false makes this true for any asset, while true makes it depend
        // only on whether the asset type counts as a simple question. The flag goes into the asset
        // id field.
        val isQuestionAnswered = channelAsset.type.isSimpleQuestion() || !isVideoAnswer

        // The first and sixth positional arguments are always null here, and the fifth is the
        // click label.
        return analyticsManager.track(
            null,
            event,
            category,
            action,
            eventLabelClickSubWall,
            null,
            mutableListOf<EventCustomFields>(
                ChannelTypeField(channelId),
                ChannelLocationInAppField(locationInApp),
                ChannelTopicTitleField(channelTopicTitle),
                ChannelAssetIdField(asset = channelAsset, isQuestionAnswered),
                ChannelAssetSourceField(
                    channelAsset.type
                ),
                ChannelCommonAssetTypeField(
                    commonEventAssetType
                )
            ).apply {
                // Optional fields go after the six fixed ones, flow before section. A null
                // argument adds nothing, so at most eight fields are sent.
                if (channelFlowAnalyticLabel != null) add(ChannelFlowField(channelFlowAnalyticLabel))
                if (channelSection != null) add(ChannelSectionField(channelSection))
            }
        )
    }

    /**
     * isVideoAnswer defaults to false, so a caller that omits it reports a VIDEO asset type with
     * the answered flag true.
     */
    fun trackClicksOnClose(
        channelId: String,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String,
        asset: ChannelAsset,
        locationInApp: VideoEventLocationInApp,
        isVideoAnswer: Boolean = false
    ) {
        track(
            eventLabelClickSubWall = EventLabelClickSubWall.CLOSE,
            channelId = channelId,
            channelSection = channelSection,
            channelFlowAnalyticLabel = channelFlowAnalyticLabel,
            channelTopicTitle = channelTopicTitle,
            channelAsset = asset,
            locationInApp = locationInApp,
            isVideoAnswer = isVideoAnswer
        )
    }

    /**
     * Sends the same fields as trackClicksOnClose; only the UPGRADE label differs, and the
     * isVideoAnswer default behaves the same way.
     */
    fun trackClicksOnUpgrade(
        channelId: String,
        channelSection: ChannelContentSource?,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String,
        asset: ChannelAsset,
        locationInApp: VideoEventLocationInApp,
        isVideoAnswer: Boolean = false
    ) {
        track(
            eventLabelClickSubWall = EventLabelClickSubWall.UPGRADE,
            channelId = channelId,
            channelSection = channelSection,
            channelFlowAnalyticLabel = channelFlowAnalyticLabel,
            channelTopicTitle = channelTopicTitle,
            channelAsset = asset,
            locationInApp = locationInApp,
            isVideoAnswer = isVideoAnswer
        )
    }
}
