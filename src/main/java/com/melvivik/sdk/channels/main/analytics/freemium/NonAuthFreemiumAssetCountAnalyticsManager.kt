/*
 * Sends the asset-count analytics event for the non-authenticated flow, using the
 * UNAUTH_ASSETS_COUNT action. The public trackAssetsCount takes the count, channel id, the asset
 * and its type. It pulls the chapter title, flow label, topic title and in-app location from a
 * FreemiumInteractorAnalyticsValuesContainer. The private track sends these in a single
 * AnalyticsManager.track call with a null first argument and a null label, with no section field.
 * The only state is the injected manager and three constant event parameters.
 */
package com.melvivik.sdk.channels.main.analytics.freemium

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.EventValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelAssetIdField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelAssetSourceField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelChapterTitleField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelCommonAssetTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelFlowField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelLocationInAppField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTopicTitleField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorAnalyticsValuesContainer

class NonAuthFreemiumAssetCountAnalyticsManager(
    private val analyticsManager: AnalyticsManager
) {
    /**
     * Fixed for every call. Each value is read once, on first access.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.UNAUTH_ASSETS_COUNT }

    /**
     * There is no section parameter here. The chapter title takes its place among the reported
     * fields.
     */
    private fun track(
        assetsCount: Int,
        channelId: String,
        videoAsset: ChannelAsset,
        chapterTitle: String?,
        assetType: CommonEventAssetType,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String?,
        locationInApp: VideoEventLocationInApp?
    ) {
        // Passes null in the first slot, as the plain freemium manager does. The count is sent as
        // text, so 3 becomes "3".
        analyticsManager.track(
            null,
            event = event,
            category = category,
            action = action,
            label = null,
            value = EventValue(assetsCount.toString()),
            customFields = mutableListOf<EventCustomFields>().apply {
                // Channel id, location, topic title, asset id and asset source lead the list in
                // this order. Location and topic title are wrapped even when they are null.
                add(ChannelTypeField(channelId))
                add(ChannelLocationInAppField(locationInApp))
                add(ChannelTopicTitleField(channelTopicTitle))
                add(ChannelAssetIdField(videoAsset))
                add(ChannelAssetSourceField(videoAsset.type))
                // Only VIDEO is kept as is, and every other type is reported as VIDEO_ANSWER.
                add(
                    if (assetType == CommonEventAssetType.VIDEO) {
                        ChannelCommonAssetTypeField(CommonEventAssetType.VIDEO)
                    } else {
                        ChannelCommonAssetTypeField(CommonEventAssetType.VIDEO_ANSWER)
                    }
                )
                // The chapter title is always added, even when it is null. Only a null flow label
                // is dropped, so the list has seven or eight entries.
                add(ChannelChapterTitleField(chapterTitle))
                channelFlowAnalyticLabel?.let {
                    add(ChannelFlowField(it))
                }
            }
        )
    }

    /**
     * Callers pass no section or chapter. The chapter title, along with the flow, topic and
     * location values, is read from the container. The count is not range-checked.
     */
    fun trackAssetsCount(
        assetsCount: Int,
        channelId: String,
        videoAsset: ChannelAsset,
        assetType: CommonEventAssetType,
        analyticsValuesContainer: FreemiumInteractorAnalyticsValuesContainer
    ) {
        track(
            assetsCount = assetsCount,
            assetType = assetType,
            channelId = channelId,
            videoAsset = videoAsset,
            chapterTitle = analyticsValuesContainer.chapterTitle,
            channelFlowAnalyticLabel = analyticsValuesContainer.channelFlowAnalyticLabel,
            channelTopicTitle = analyticsValuesContainer.topicTitle,
            locationInApp = analyticsValuesContainer.locationInApp,
        )
    }
}
