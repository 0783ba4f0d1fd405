/*
 * Reports a table-of-contents selection to the shared AnalyticsManager when a user picks a topic
 * in a channel. trackClicked gathers channel, chapter and topic data and asks getTopicProgress for
 * an optional progress value based on the current flow. It then passes everything to track, which
 * builds the custom fields and sends one SELECT_TOC_ITEM event.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.TopicProgress
import com.melvivik.sdk.channels.base.analytics.parameters.fields.value
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelTocItem
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CompletionData
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel

internal class SelectTocItemAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    private val event: EventName by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS }
    private val action: EventAction by lazy { EventAction.SELECT_TOC_ITEM }

    // Progress is only reported for the guided and practice flows
    private fun getTopicProgress(completionData: CompletionData, channelType: ChannelType): TopicProgress? {
        // Picks the count that stands for progress: only correct answers in GUIDED, correct plus
        // incorrect in PRACTICE; with correct 3 and incorrect 2 that is 3 for GUIDED and 5 for
        // PRACTICE.
        return when (channelType) {
            ChannelType.GUIDED -> completionData.correct
            ChannelType.PRACTICE -> completionData.correct + completionData.incorrect
            else -> null
        }?.let {
            // The count is paired with the topic's asset total through value; a null from the when
            // skips this, so the method returns null.
            value(it, completionData.assets)
        }
    }

    private fun track(label: EventLabelTocItem, channelId: String, channelSection: ChannelContentSource,
                      channelType: ChannelType, chapterTitle: String, channelTopicTitle: String,
                      contentSource: ChannelContentSource, topicProgress: TopicProgress?) {

        // These five fields are always sent, with progress appended last only when it exists.
        val properties = mutableListOf<EventCustomFields>(
                EventCustomFields.ChannelTypeField(channelId),
                EventCustomFields.ChannelSectionField(channelSection),
                EventCustomFields.ChannelFlowField(channelType.analyticValue()),
                EventCustomFields.ChannelChapterTitleField(chapterTitle),
                EventCustomFields.ChannelTopicTitleField(channelTopicTitle)
        )
        if (topicProgress != null) {
            properties.add(EventCustomFields.ChannelTopicProgressField(topicProgress))
        }
        // The content source goes in as its own first argument, separate from the section field,
        // and the sixth argument is always null here.
        analyticsManager.track(contentSource,
                event,
                category,
                action,
                label,
                null,
                properties
        )
    }

    fun trackClicked(channel: PearsonChannel, chapter: ChannelTocChapter,
                     channelTopic: ChannelTopic, currentFlow: ChannelType) {
        // The channel's content source fills both the section field and the contentSource
        // argument, and the current flow drives both the flow field and the progress value.
        track(EventLabelTocItem.TOPIC, channel.id, channel.details.contentSource, currentFlow,
                chapter.title, channelTopic.title, channel.details.contentSource,
                getTopicProgress(channelTopic.completionProgress, currentFlow))
    }

}
