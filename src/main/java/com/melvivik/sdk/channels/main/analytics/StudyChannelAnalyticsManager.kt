/*
 * Reports a user selecting a study channel to the shared AnalyticsManager. Every event carries the
 * same event name, category and action. trackClicked turns the optional list position into the
 * event value and passes everything to the private track. track builds the custom field list: four
 * fields are always present, and three more are appended only when their inputs allow. The nested
 * ContainerIdField enum provides the display strings sent as the container id.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.EventValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelContainerConfiguration
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelStudyChannels
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class StudyChannelAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * These three values are the same for every call from this class; only the label, value,
     * content source and custom fields vary per event.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.SELECT_STUDY_CHANNEL }

    private fun track(
        label: EventLabelStudyChannels,
        channelSection: ChannelContentSource,
        value: EventValue?,
        channelName: String,
        channelType: ChannelType,
        config: ChannelContainerConfiguration?,
        locationInApp: StudyChannelsLocationInApp,
        channelCategory: String?,
        contentSource: ChannelContentSource?,
        containerId: ContainerIdField?
    ) {
        // The four fixed fields come first in this order. ChannelTypeField receives channelName,
        // while channelType reaches the payload only through ChannelFlowField via analyticValue().
        val fields = mutableListOf<EventCustomFields>(
            EventCustomFields.ChannelSectionField(channelSection),
            EventCustomFields.ChannelTypeField(channelName),
            EventCustomFields.ChannelFlowField(channelType.analyticValue()),
            EventCustomFields.ChannelLocationInAppField(locationInApp)
        )
        // Optional fields are appended after the fixed ones in a set order (container id, then
        // channel category, then configuration), each only when non-null.
        containerId?.let {
            fields.add(EventCustomFields.ChannelStudyEventContainerIdField(it.value))
        }
        channelCategory?.let {
            fields.add(EventCustomFields.ChannelStudyEventChannelCategoryField(it))
        }
        config?.let {
            // A SEE_ALL configuration is never reported, and null is skipped too; any other
            // configuration adds a field.
            if (config != ChannelContainerConfiguration.SEE_ALL)
                fields.add(EventCustomFields.ChannelStudyContainerConfigurationField(config))
        }

        // contentSource is forwarded as given, including null.
        analyticsManager.track(
            contentSource = contentSource,
            event = event,
            category = category,
            action = action,
            label = label,
            value = value,
            customFields = fields
        )
    }

    fun trackClicked(
        channelSection: ChannelContentSource,
        channelName: String,
        channelType: ChannelType,
        index: Int?,
        config: ChannelContainerConfiguration?,
        locationInApp: StudyChannelsLocationInApp,
        channelCategory: String?,
        contentSource: ChannelContentSource?,
        containerId: ContainerIdField?
    ) {
        // A null index gives a null event value; index 3 becomes EventValue("3"), so the value is
        // the position's decimal text.
        track(
            label = EventLabelStudyChannels.CLICK,
            channelSection = channelSection,
            value = index?.let { EventValue(index.toString()) },
            channelName = channelName,
            channelType = channelType,
            config = config,
            locationInApp = locationInApp,
            channelCategory = channelCategory,
            contentSource = contentSource,
            containerId = containerId
        )
    }

    /**
     * Each constant's string is what gets sent in the container id field, so LIBRARY reports
     * "Library" and RELATED_COURSES reports "Related Courses".
     */
    public enum class ContainerIdField(val value: String) {
        CHANNELS("Channels"),
        JOB_SKILLS("Job Skills"),
        EXPERT_VIDEOS("Expert Videos"),
        LIBRARY("Library"),
        START_STUDYING("Start Studying"),
        GET_EXAM_READY("Get Exam Ready"),
        RELATED_COURSES("Related Courses")

    }

}
