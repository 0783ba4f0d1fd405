/*
 * Sends analytics events for video assets inside a channel: SELECT_VIDEO_ASSET when an asset is
 * clicked and CLICK_NEXT_ASSET when the user moves to the next or previous topic. The public entry
 * points only pick a label or extract the topic title, then delegate to one of two private
 * builders, track or trackSwitched. Each builder assembles a custom field list and calls
 * AnalyticsManager.track. Clicks carry the caller's flow, location and asset type, while topic
 * switches fix location and flow and may add a concept title. Nothing is stored between calls.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelChannelsVideoAsset
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelSwitchTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

internal class SelectVideoAssetAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    private val event: EventName by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS }
    private val action: EventAction by lazy { EventAction.SELECT_VIDEO_ASSET }

    /**
     * Reduces the topic to its title and forwards to the private overload, which takes plain
     * values.
     */
    fun trackClicked(channelId: String, contentSource: ChannelContentSource, channelType: ChannelType, channelTopic: ChannelTopic,
                     asset: ChannelAsset, locationInApp: VideoEventLocationInApp, assetType: VideoEventAssetType) {
        trackClicked(channelId, contentSource, channelType, channelTopic.title, asset, locationInApp, assetType)
    }

    /**
     * Next and previous go through the same builder and the same action; only the label tells them
     * apart.
     */
    fun trackNextClicked(channelId: String, channelSection: ChannelContentSource, chapterTitle: String, channelTopicTitle: String,
                         contentSource: ChannelContentSource, asset: ChannelAsset, concept: String?) {
        trackSwitched(EventLabelSwitchTopic.NEXT_TOPIC, channelId, channelSection, chapterTitle, channelTopicTitle, contentSource, asset, concept)
    }

    /**
     * Same as trackNextClicked except for the PREVIOUS_TOPIC label.
     */
    fun trackPrevClicked(channelId: String, channelSection: ChannelContentSource, chapterTitle: String, channelTopicTitle: String,
                         contentSource: ChannelContentSource, asset: ChannelAsset, concept: String?) {
        trackSwitched(EventLabelSwitchTopic.PREVIOUS_TOPIC, channelId, channelSection, chapterTitle, channelTopicTitle, contentSource, asset, concept)
    }

    /**
     * Private overload of the same name, told apart from the public one by taking a title string
     * instead of a ChannelTopic; it always uses the CLICK label.
     */
    private fun trackClicked(channelId: String, channelSection: ChannelContentSource, channelType: ChannelType, channelTopicTitle: String,
                              channelAsset: ChannelAsset, locationInApp: VideoEventLocationInApp, assetType: VideoEventAssetType) {
        track(EventLabelChannelsVideoAsset.CLICK, channelId, channelSection, channelType, channelTopicTitle, channelAsset, locationInApp, assetType)
    }

    private fun track(label: EventLabelChannelsVideoAsset, channelId: String, channelSection: ChannelContentSource, channelType: ChannelType,
                      channelTopicTitle: String, channelAsset: ChannelAsset, locationInApp: VideoEventLocationInApp, assetType: VideoEventAssetType) {

        // The asset appears twice, once as the asset id field and once through its type as the
        // asset source field.
        val properties = mutableListOf<EventCustomFields>(
                EventCustomFields.ChannelTypeField(channelId),
                EventCustomFields.ChannelSectionField(channelSection),
                EventCustomFields.ChannelFlowField(channelType.analyticValue()),
                EventCustomFields.ChannelLocationInAppField(locationInApp),
                EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
                EventCustomFields.ChannelAssetIdField(channelAsset),
                EventCustomFields.ChannelAssetSourceField(channelAsset.type),
                EventCustomFields.ChannelVideoAssetTypeField(assetType)
        )
        // Unlike topic switches, click events pass null as the first argument instead of a content
        // source.
        analyticsManager.track(
                null,
                event,
                category,
                action,
                label,
                null,
                properties
        )
    }

    /**
     * Uses EventAction.CLICK_NEXT_ASSET directly instead of the class's action field, so
     * previous-topic events carry that action too.
     */
    private fun trackSwitched(label: EventLabelSwitchTopic,
                              channelId: String, channelSection: ChannelContentSource, chapterTitle: String,
                              channelTopicTitle: String, contentSource: ChannelContentSource,
                              channelAsset: ChannelAsset,
                              concept: String? = null) {

        // Location is always STUDY_ASSET and flow is always EXPLORE here, whatever flow the caller
        // is in; the asset id field gets an extra false argument that click events do not pass.
        val properties = mutableListOf<EventCustomFields>(
                EventCustomFields.ChannelTypeField(channelId),
                EventCustomFields.ChannelSectionField(channelSection),
                EventCustomFields.ChannelLocationInAppField(PracticeEventLocationInApp.STUDY_ASSET),
                EventCustomFields.ChannelChapterTitleField(chapterTitle),
                EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
                EventCustomFields.ChannelFlowField(ChannelType.EXPLORE.analyticValue()),
                EventCustomFields.ChannelAssetIdField(channelAsset, false))
        // A null concept leaves the concept title out, so the list ends up with seven or eight
        // entries.
        if (concept != null) {
            properties.add(EventCustomFields.ChannelConceptTitleField(concept))
        }
        analyticsManager.track(
                contentSource,
                event,
                category,
                EventAction.CLICK_NEXT_ASSET,
                label,
                null,
                properties
        )
    }

}
