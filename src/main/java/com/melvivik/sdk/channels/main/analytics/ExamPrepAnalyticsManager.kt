/*
 * Records practice-filter interactions on the study-channel main page through the injected
 * AnalyticsManager. Both public methods route into trackFilterEvent. That method fixes the flow to
 * PRACTICE, the location to MAIN_PAGE and the section to HIGH_EDUCATION, so only the channel id,
 * label, subject and topic vary between events. trackFilterApplied turns a raw label string into
 * an EventLabelFilter, while trackFilterOpen always uses SELECT_FILTER.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelFlowField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelLocationInAppField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelSectionField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.PracticeSubjectNameFiled
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.PracticeTopicNameFiled
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyFlowEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabel
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelFilter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class ExamPrepAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    private val event: EventName by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS }
    /**
     * Opening and applying a filter share this single action, so the label is the only thing that
     * tells the two events apart.
     */
    private val action: EventAction by lazy { EventAction.SELECT_PRACTICE_FILTER }

    /**
     * The label parameter is nullable, and it is handed to AnalyticsManager unchanged.
     */
    private fun trackFilterEvent(
        channelId: String,
        label: EventLabel?,
        subject: String?,
        topic: String?
    ) {
        // These four fields are present in every filter event whatever the caller passes; only the
        // channel id among them comes from the caller.
        val customData: MutableList<EventCustomFields> = mutableListOf(
            ChannelTypeField(channelId),
            ChannelFlowField(ChannelType.PRACTICE.analyticValue()),
            ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE),
            ChannelSectionField(ChannelContentSource.HIGH_EDUCATION)
        )

        // Subject and topic are appended only when non-null, in that order. Both null gives four
        // fields; both set gives six.
        subject?.also { customData.add(PracticeSubjectNameFiled(value = subject)) }
        topic?.also { customData.add(PracticeTopicNameFiled(value = topic)) }

        // The first argument is null, so no content location is attached. value is not passed, so
        // the default declared by AnalyticsManager.track applies.
        analyticsManager.track(
            null,
            event,
            category,
            action,
            label = label,
            customFields = customData
        )
    }

    fun trackFilterApplied(
        channelId: String,
        label: String,
        subject: String?,
        topic: String?
    ) {
        // Converts the raw label string with EventLabelFilter.fromLabel, and its result becomes
        // the event label.
        trackFilterEvent(channelId, EventLabelFilter.fromLabel(label), subject, topic)
    }

    /**
     * Sends the same fields as trackFilterApplied but with the label fixed to SELECT_FILTER.
     */
    fun trackFilterOpen(channelId: String, subject: String?, topic: String?) {
        trackFilterEvent(
            channelId = channelId,
            label = EventLabelFilter.SELECT_FILTER,
            subject = subject,
            topic = topic
        )
    }

}
