/*
 * Sends study-channel analytics events for two entry and back-navigation interactions through the
 * injected AnalyticsManager. Both public methods funnel into the private track, which always
 * attaches the channel id, section and flow fields. It adds school and textbook names only when
 * they are given, and passes contentLocation as the first argument of the tracking call. The two
 * public methods differ in their fixed action, and in whether the label comes from the caller or
 * is fixed to E_READER.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelFlowField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelSchoolNameFiled
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelSectionField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTextbookNameFiled
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelChannelEntryPoint
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class ChannelEntryPointAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * The event name and category are shared by both public methods. The action differs per
     * method, so it is passed in rather than stored here.
     */
    private val event: EventName by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS }

    /**
     * schoolName and textbookName default to null, so trackPressBack481 can omit them and its
     * events never carry those fields.
     */
    private fun track(
        eventAction: EventAction,
        eventLabel: EventLabelChannelEntryPoint,
        channelId: String,
        channelActiveFlow: ChannelType,
        channelSection: ChannelContentSource,
        contentLocation: ChannelContentSource,
        schoolName: String? = null,
        textbookName: String? = null
    ) {
        // These three fields are always sent. The flow field holds the ChannelType converted with
        // analyticValue(), not the ChannelType itself.
        val customData: MutableList<EventCustomFields> = mutableListOf(
            ChannelTypeField(channelId),
            ChannelSectionField(channelSection),
            ChannelFlowField(channelActiveFlow.analyticValue())
        )

        // The names are appended only when non-null. For example, a school name with a null
        // textbook name gives four fields.
        schoolName?.also { customData.add(ChannelSchoolNameFiled(schoolName)) }
        textbookName?.also { customData.add(ChannelTextbookNameFiled(textbookName)) }

        // Unlike the other managers, this passes contentLocation positionally as the first
        // argument. value is not passed, so whatever default AnalyticsManager.track declares for
        // it applies.
        analyticsManager.track(
            contentLocation,
            event,
            category,
            eventAction,
            label = eventLabel,
            customFields = customData
        )
    }

    /**
     * The caller chooses the label, and no school or textbook name is passed, so exactly three
     * custom fields are sent.
     */
    fun trackPressBack481(
        channelId: String,
        eventLabel: EventLabelChannelEntryPoint,
        channelActiveFlow: ChannelType,
        channelSection: ChannelContentSource,
        contentLocation: ChannelContentSource
    ) {
        track(
            eventAction = EventAction.CLICK_PEARSON_PLUS_HP_ICON,
            eventLabel = eventLabel,
            channelId = channelId,
            channelActiveFlow = channelActiveFlow,
            channelSection = channelSection,
            contentLocation = contentLocation
        )
    }

    /**
     * The label is fixed to E_READER. The caller's school and textbook names may be null, giving
     * three to five custom fields.
     */
    fun trackPressBack805(
        channelId: String,
        channelActiveFlow: ChannelType,
        channelSection: ChannelContentSource,
        contentLocation: ChannelContentSource,
        schoolName: String?,
        textbookName: String?
    ) {
        track(
            eventAction = EventAction.CLICK_BACK_BUTTON_CHANNELS,
            eventLabel = EventLabelChannelEntryPoint.E_READER,
            channelId = channelId,
            channelActiveFlow = channelActiveFlow,
            channelSection = channelSection,
            contentLocation = contentLocation,
            schoolName = schoolName,
            textbookName = textbookName
        )
    }

}
