/*
 * Sends the MLM variant of the asset-count analytics event, with the ASSETS_COUNT_MLM action. The
 * public trackMlmAssetsCount takes the count, channel id, a required section, the asset, a content
 * source and the asset type. It adds the flow label, topic title and in-app location from a
 * FreemiumInteractorAnalyticsValuesContainer and calls the private track. track makes a single
 * AnalyticsManager.track call, passing the content source as its first argument, a null label, the
 * count as text and a custom field list. No state is kept between calls beyond the injected
 * manager and three constants.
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
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelCommonAssetTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelFlowField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelLocationInAppField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelSectionField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTopicTitleField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorAnalyticsValuesContainer

class MlmAssetsCountAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * These values are identical for every event this class sends. lazy only delays reading them
     * until first use.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.ASSETS_COUNT_MLM }

    /**
     * Unlike the other asset-count managers, channelSection is non-null here and is therefore
     * always reported.
     */
    private fun track(
        assetsCount: Int,
        channelId: String,
        channelSection: ChannelContentSource,
        videoAsset: ChannelAsset,
        contentLocation: ChannelContentSource,
        assetType: CommonEventAssetType,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String?,
        locationInApp: VideoEventLocationInApp?
    ) {
        // contentLocation fills the first positional slot, where the other two managers pass null.
        // For a count of 12, the value sent is "12".
        analyticsManager.track(
            contentLocation,
            event = event,
            category = category,
            action = action,
            label = null,
            value = EventValue(assetsCount.toString()),
            customFields = mutableListOf<EventCustomFields>().apply {
                // Asset fields come first in this list, while the other managers start with the
                // channel id. The list order follows the order of the add calls.
                add(ChannelAssetIdField(videoAsset))
                add(ChannelAssetSourceField(videoAsset.type))
                // Any asset type other than VIDEO is recorded as VIDEO_ANSWER. For example, VIDEO
                // stays VIDEO, and VIDEO_ANSWER or any other value becomes VIDEO_ANSWER.
                add(
                    if (assetType == CommonEventAssetType.VIDEO) {
                        ChannelCommonAssetTypeField(CommonEventAssetType.VIDEO)
                    } else {
                        ChannelCommonAssetTypeField(CommonEventAssetType.VIDEO_ANSWER)
                    }
                )
                add(ChannelTypeField(channelId))
                // Location and topic title are wrapped even when they are null. The section is
                // always present because its parameter is non-null.
                add(ChannelLocationInAppField(locationInApp))
                add(ChannelSectionField(channelSection))
                add(ChannelTopicTitleField(channelTopicTitle))
                // Only the flow label is optional, so the list holds seven entries, or eight when
                // a label is present.
                channelFlowAnalyticLabel?.let {
                    add(ChannelFlowField(it))
                }
            }
        )
    }

    /**
     * contentSource is renamed to contentLocation on the way into track. The other three analytics
     * values come from the container rather than from the caller.
     */
    fun trackMlmAssetsCount(
        assetsCount: Int,
        channelId: String,
        channelSection: ChannelContentSource,
        videoAsset: ChannelAsset,
        contentSource: ChannelContentSource,
        assetType: CommonEventAssetType,
        analyticsValuesContainer: FreemiumInteractorAnalyticsValuesContainer
    ) {
        track(
            assetsCount = assetsCount,
            assetType = assetType,
            channelId = channelId,
            channelSection = channelSection,
            videoAsset = videoAsset,
            contentLocation = contentSource,
            channelFlowAnalyticLabel = analyticsValuesContainer.channelFlowAnalyticLabel,
            channelTopicTitle = analyticsValuesContainer.topicTitle,
            locationInApp = analyticsValuesContainer.locationInApp
        )
    }
}
