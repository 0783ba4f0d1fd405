package com.melvivik.sdk.channels.main.analytics.worksheet

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabel
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelWorksheet
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/**
 * Manager class for tracking analytics events related to worksheets.
 *
 * This class provides functionalities for tracking user interactions with worksheets, specifically
 * for actions related to downloading worksheets.
 *
 * @property analyticsManager The analytics manager used to track events.
 */
class WorksheetAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * All worksheet events share this name and category. Callers supply the action, the label and
     * any event value.
     */
    private val event: EventName by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS }

    /**
     * Tracks an analytics event related to the user interaction with worksheets in the application.
     *
     * This function constructs an analytics event with various custom fields based on the provided
     * parameters and sends the event to the analytics manager for tracking.
     *
     * @param channelId Identifier of the channel being accessed.
     * @param eventLabel An optional event label that specifies the type of action taken.
     * @param chapterTitle The title of the chapter associated with the worksheet.
     * @param topicTitle The title of the topic associated with the worksheet.
     * @param action The specific action type being tracked (e.g., downloading a worksheet).
     * @param textbookName The name of the textbook the worksheet belongs to.
     * @param eventValue An optional string representing the value associated with the event.
     */
    private fun track(
        channelId: String,
        eventLabel: EventLabel? = null,
        chapterTitle: String,
        topicTitle: String,
        action: EventAction,
        textbookName: String,
        eventValue: String? = null
    ) {
        // No content source is passed in here, so the section field below is always set to
        // HIGH_EDUCATION.
        analyticsManager.track(
            null,
            event,
            category,
            action,
            eventLabel,
            customFields = mutableListOf<EventCustomFields>().apply {
                add(EventCustomFields.ChannelTypeField(channelId))
                // The flow and asset type fields are the same for every worksheet event, whatever
                // channel the caller passes.
                add(EventCustomFields.ChannelFlowField(ChannelType.GUIDED.analyticValue()))
                add(EventCustomFields.ChannelCommonAssetTypeField(CommonEventAssetType.WORKSHEET))
                add(EventCustomFields.ChannelSectionField(ChannelContentSource.HIGH_EDUCATION))
                add(EventCustomFields.ChannelChapterTitleField(chapterTitle))
                add(EventCustomFields.ChannelTopicTitleField(topicTitle))
                add(EventCustomFields.ChannelTextbookNameFiled(textbookName))
                // Only the download result supplies a value. Click events leave it null, and the
                // field is then left out of the event.
                if (eventValue != null) {
                    add(EventCustomFields.EventValueFiled(eventValue))
                }
            }
        )
    }

    /**
     * Tracks the event of downloading a practice worksheet.
     *
     * This function captures the analytics event related to downloading a practice worksheet
     * by delegating the tracking to the `track` method, providing the channel ID, chapter and
     * topic titles, the textbook name, and the result of the download action.
     *
     * @param channelId Identifier of the channel.
     * @param textbookName The name of the textbook the worksheet belongs to.
     * @param chapterTitle The title of the chapter associated with the worksheet.
     * @param topicTitle The title of the topic associated with the worksheet.
     * @param eventValue The result of the download action, encapsulated in a `WorksheetDownloadResult` object.
     */
    fun downloadPracticeWorksheet(
        channelId: String,
        textbookName: String,
        chapterTitle: String,
        topicTitle: String,
        eventValue: WorksheetDownloadResult
    ) {
        // This event sends no label, so the download outcome is told apart only by the event
        // value, "1" or "0".
        track(
            channelId = channelId,
            chapterTitle = chapterTitle,
            action = EventAction.DOWNLOAD_PRACTICE_WORKSHEET,
            topicTitle = topicTitle,
            textbookName = textbookName,
            eventValue = eventValue.analyticsValue
        )
    }

    /**
     * Records the selection of the worksheet download with the CLICK label and no event value.
     * downloadPracticeWorksheet does the reverse: it sends the result but no label.
     */
    fun downloadWorksheetClick(
        channelId: String,
        textbookName: String,
        chapterTitle: String,
        topicTitle: String
    ) {
        track(
            channelId = channelId,
            eventLabel = EventLabelWorksheet.CLICK,
            chapterTitle = chapterTitle,
            action = EventAction.SELECT_DOWNLOAD_WORKSHEET,
            topicTitle = topicTitle,
            textbookName = textbookName,
        )
    }
}
