/*
 * Reports practice-asset selections and topic switches inside a study asset to the shared
 * analytics manager. trackClicked maps the asset's type to a label and sends a
 * SELECT_PRACTICE_ASSET event through the private track builder. trackNextClicked and
 * trackPrevClicked send CLICK_NEXT_ASSET events through trackSwitched, with NEXT_TOPIC or
 * PREVIOUS_TOPIC labels. Callers supply every value, including the channel type and, for
 * selections, the location in the app. All events share one event name and category held in lazy
 * fields, and no other state is kept.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabel
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelAudioContent
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelChannelsPracticeAsset
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelSwitchTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class SelectPracticeAssetAnalyticsManager(
    private val analyticsManager: AnalyticsManager
) {

    private val event by lazy {
        EventName.STUDY_CHANNELS_EVENT
    }

    private val category by lazy {
        EventCategory.STUDY_CHANNELS
    }

    /**
     * Used only by the selection event; the switch events pass CLICK_NEXT_ASSET directly.
     */
    private val action by lazy {
        EventAction.SELECT_PRACTICE_ASSET
    }

    /**
     * Sends a selection event. The label may be null for asset types with no mapping in
     * trackClicked.
     */
    private fun track(
        label: EventLabel?,
        channelId: String,
        channelSection: ChannelContentSource,
        channelType: ChannelType,
        channelTopicTitle: String,
        channelChapterTitle: String,
        asset: ChannelAsset,
        locationInApp: PracticeEventLocationInApp
    ) {
        // The first argument is null here, where the switch builder passes the content source, so
        // selection events carry no content source in that position. Besides the asset id, this
        // event records the asset's type as its source field, which switch events do not send.
        analyticsManager.track(
            null,
            event,
            category,
            action,
            label,
            null,
            mutableListOf(
                EventCustomFields.ChannelTypeField(channelId),
                EventCustomFields.ChannelSectionField(channelSection),
                EventCustomFields.ChannelFlowField(channelType.analyticValue()),
                EventCustomFields.ChannelLocationInAppField(locationInApp),
                EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
                EventCustomFields.ChannelChapterTitleField(channelChapterTitle),
                EventCustomFields.ChannelAssetIdField(asset, false),
                EventCustomFields.ChannelAssetSourceField(asset.type),
            ),
        )
    }

    /**
     * Unlike the explore manager's version, the location is fixed to STUDY_ASSET, the flow comes
     * from the caller's channel type, and an asset id field is added at the end.
     */
    private fun trackSwitched(
        label: EventLabelSwitchTopic,
        channelId: String,
        channelSection: ChannelContentSource,
        chapterTitle: String,
        channelTopicTitle: String,
        channelType: ChannelType,
        contentSource: ChannelContentSource,
        asset: ChannelAsset
    ) {
        analyticsManager.track(
            contentSource,
            event,
            category,
            EventAction.CLICK_NEXT_ASSET,
            label,
            null,
            listOf(
                EventCustomFields.ChannelTypeField(channelId),
                EventCustomFields.ChannelSectionField(channelSection),
                EventCustomFields.ChannelLocationInAppField(PracticeEventLocationInApp.STUDY_ASSET),
                EventCustomFields.ChannelChapterTitleField(chapterTitle),
                EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
                EventCustomFields.ChannelFlowField(channelType.analyticValue()),
                EventCustomFields.ChannelAssetIdField(asset, false),
            )
        )
    }

    fun trackClicked(
        channelId: String,
        channelSection: ChannelContentSource,
        channelType: ChannelType,
        channelTopicTitle: String,
        channelChapterTitle: String,
        asset: ChannelAsset,
        locationInApp: PracticeEventLocationInApp
    ) {
        // Only four asset types get a label, drawn from two label families. SIMPLE_QUESTIONS and
        // MULTIPLE_CHOICE map to practice-asset labels, AUDIO maps to the topic-intro audio label
        // and CONCEPT to the concept audio label. Any other type yields a null label, and the
        // event is still sent.
        val label: EventLabel? = when (asset.type) {
            ChannelAssetType.SIMPLE_QUESTIONS -> EventLabelChannelsPracticeAsset.SIMPLE_QUESTIONS
            ChannelAssetType.MULTIPLE_CHOICE -> EventLabelChannelsPracticeAsset.MULTIPLE_CHOICE
            ChannelAssetType.AUDIO -> EventLabelAudioContent.TOPIC_INTRO
            ChannelAssetType.CONCEPT -> EventLabelAudioContent.CONCEPT
            else -> null
        }

        track(
            label,
            channelId,
            channelSection,
            channelType,
            channelTopicTitle,
            channelChapterTitle,
            asset,
            locationInApp
        )
    }

    /**
     * Forwards positionally to trackSwitched, whose parameter order differs from this method's, so
     * the call lists channelType before contentSource. channelSection and contentSource share a
     * type, so the compiler would not catch those two being swapped.
     */
    fun trackNextClicked(
        channelId: String,
        channelSection: ChannelContentSource,
        chapterTitle: String,
        channelTopicTitle: String,
        contentSource: ChannelContentSource,
        channelType: ChannelType,
        asset: ChannelAsset
    ) {
        trackSwitched(
            EventLabelSwitchTopic.NEXT_TOPIC,
            channelId,
            channelSection,
            chapterTitle,
            channelTopicTitle,
            channelType,
            contentSource,
            asset
        )
    }

    /**
     * Identical to trackNextClicked except for the PREVIOUS_TOPIC label.
     */
    fun trackPrevClicked(
        channelId: String,
        channelSection: ChannelContentSource,
        chapterTitle: String,
        channelTopicTitle: String,
        contentSource: ChannelContentSource,
        channelType: ChannelType,
        asset: ChannelAsset
    ) {
        trackSwitched(
            EventLabelSwitchTopic.PREVIOUS_TOPIC,
            channelId,
            channelSection,
            chapterTitle,
            channelTopicTitle,
            channelType,
            contentSource,
            asset
        )
    }

}
