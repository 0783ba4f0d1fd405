/*
 * Reports a "next" switch in the flashcards flow to the shared analytics manager. The single
 * public method takes plain ids and titles rather than a screen state. It fixes both the section
 * and the content source to HIGH_EDUCATION and delegates to a private builder. The builder sends
 * the fixed event, category and click-next-asset action. Its custom fields mark the main page, the
 * flashcards flow and the flashcard-set asset type.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyFlowEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelSwitchTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class SelectFlashcardsFlowAnalyticsManager(
    private val analyticsManager: AnalyticsManager
) {

    private val event by lazy {
        EventName.STUDY_CHANNELS_EVENT
    }

    private val category by lazy {
        EventCategory.STUDY_CHANNELS
    }

    private fun trackSwitched(
        label: EventLabelSwitchTopic,
        channelId: String,
        channelSection: ChannelContentSource,
        chapterTitle: String,
        channelTopicTitle: String?,
        contentSource: ChannelContentSource
    ) {
        // A mutable list lets the topic title field be added after the fixed fields. When the
        // title is null, that field is left out entirely, whereas the explore flow sends an empty
        // string instead.
        analyticsManager.track(
            contentSource,
            event,
            category,
            EventAction.CLICK_NEXT_ASSET,
            label,
            null,
            mutableListOf<EventCustomFields>(
                EventCustomFields.ChannelTypeField(channelId),
                EventCustomFields.ChannelSectionField(channelSection),
                EventCustomFields.ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE),
                EventCustomFields.ChannelChapterTitleField(chapterTitle),
                EventCustomFields.ChannelFlowField(ChannelType.FLASHCARDS.analyticValue()),
                EventCustomFields.ChannelCommonAssetTypeField(CommonEventAssetType.FLASHCARD_SET),
            ).apply {
                if (channelTopicTitle != null) {
                    add(EventCustomFields.ChannelTopicTitleField(channelTopicTitle))
                }
            }
        )
    }

    /**
     * subjectTitle is reported as the chapter title. For example, topicTitle = null gives six
     * custom fields, and a non-null title gives seven, with the topic field last.
     */
    fun trackNextClicked(
        channelId: String,
        subjectTitle: String,
        topicTitle: String?
    ) {
        trackSwitched(
            label = EventLabelSwitchTopic.NEXT,
            channelId = channelId,
            channelSection = ChannelContentSource.HIGH_EDUCATION,
            chapterTitle = subjectTitle,
            channelTopicTitle = topicTitle,
            contentSource = ChannelContentSource.HIGH_EDUCATION
        )
    }
}
