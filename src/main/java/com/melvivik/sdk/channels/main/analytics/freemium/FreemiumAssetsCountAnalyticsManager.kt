/*
 * Sends one asset-count analytics event with the ASSETS_COUNT action. The public trackAssetsCount
 * takes the count, channel id, optional section, the asset and its type, and reads the flow label,
 * topic title and in-app location from a FreemiumInteractorAnalyticsValuesContainer. It then hands
 * everything to the private track, which makes a single AnalyticsManager.track call with a null
 * label and a list of custom fields built from those inputs. The class holds no state beyond the
 * injected manager and three constants, so calls can come in any order.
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

class FreemiumAssetsCountAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * Event, category and action are the same for every call. The lazy delegates only defer
     * reading each constant until the first track call.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.ASSETS_COUNT }

    /**
     * Optional inputs are handled in two ways: some are wrapped into fields even when null, and
     * others are left out entirely, as noted below.
     */
    private fun track(
        assetsCount: Int,
        channelId: String,
        channelSection: ChannelContentSource?,
        videoAsset: ChannelAsset,
        assetType: CommonEventAssetType,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
        channelTopicTitle: String?,
        locationInApp: VideoEventLocationInApp?
    ) {
         // The first positional argument is null here, while the MLM manager passes a content
         // source in the same slot. The count becomes the event value as plain text, so 5 is sent
         // as "5".
         analyticsManager.track(
            null,
            event = event,
            category = category,
            action = action,
            label = null,
            value = EventValue(assetsCount.toString()),
            customFields = mutableListOf<EventCustomFields>().apply {
                // The list keeps this order: channel id, location, topic title, asset id and asset
                // source. Location and topic title are wrapped even when they are null.
                add(ChannelTypeField(channelId))
                add(ChannelLocationInAppField(locationInApp))
                add(ChannelTopicTitleField(channelTopicTitle))
                add(ChannelAssetIdField(videoAsset))
                add(ChannelAssetSourceField(videoAsset.type))
                // A null flow label or a null section adds no field, so the list holds six to
                // eight entries.
                channelFlowAnalyticLabel?.let {
                    add(ChannelFlowField(it))
                }
                channelSection?.let {
                    add(ChannelSectionField(it))
                }
                // Only VIDEO maps to itself, and every other asset type is reported as
                // VIDEO_ANSWER, so this field only ever carries one of those two values.
                add(
                    if (assetType == CommonEventAssetType.VIDEO) {
                        ChannelCommonAssetTypeField(CommonEventAssetType.VIDEO)
                    } else {
                        ChannelCommonAssetTypeField(CommonEventAssetType.VIDEO_ANSWER)
                    }
                )
            }
        )
    }

    /**
     * Entry point for callers. assetsCount is passed through with no range check, so a negative
     * count is sent as it is.
     */
    fun trackAssetsCount(
        assetsCount: Int,
        channelId: String,
        channelSection: ChannelContentSource?,
        videoAsset: ChannelAsset,
        assetType: CommonEventAssetType,
        analyticsValuesContainer: FreemiumInteractorAnalyticsValuesContainer
    ) {
        track(
            assetsCount = assetsCount,
            assetType = assetType,
            channelId = channelId,
            channelSection = channelSection,
            videoAsset = videoAsset,
            channelFlowAnalyticLabel = analyticsValuesContainer.channelFlowAnalyticLabel,
            channelTopicTitle = analyticsValuesContainer.topicTitle,
            locationInApp = analyticsValuesContainer.locationInApp,
        )
    }
}
