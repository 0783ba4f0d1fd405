/*
 * Records a channel launch as one analytics event. trackOpened reads the location override and the
 * UTM values out of a string map and passes them to the private track method. track builds the
 * custom-field list and sends it with fixed name, category and action values and a null label and
 * value. Fields are added in a fixed order: channel id, section, flow, an optional location, then
 * any UTM fields that are present.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class LaunchChannelAnalyticsManager(
    private val analyticsManager: AnalyticsManager,
) {
    /**
     * These three values are the same for every event this class sends.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.LAUNCH_CHANNELS }

    /**
     * Only the location and UTM parts of the list change between calls. At most one location field
     * is added. A non-null tracker value wins, otherwise locationInApp is used, and when both are
     * null no location field is added. The ?: branch does not run after a tracker value is added,
     * because add returns a non-null Boolean.
     */
    private fun track(
        channelId: String,
        channelType: ChannelType,
        channelSection: ChannelContentSource,
        contentLocation: ChannelContentSource,
        locationInApp: StudyChannelsLocationInApp?,
        locationInAppTrackerValue: String?,
        utmMedium: String?,
        utmSource: String?,
        utmCampaign: String?,
        utmContent: String?,
    ) = analyticsManager.track(
        contentLocation,
        event,
        category,
        action,
        null,
        null,
        customFields = mutableListOf(
            EventCustomFields.ChannelTypeField(channelId),
            EventCustomFields.ChannelSectionField(channelSection),
            EventCustomFields.ChannelFlowField(currentFlow = channelType.analyticValue())
        ).apply {
            // A tracker value from the caller takes precedence over the predefined location
            locationInAppTrackerValue?.let { value ->
                add(
                    EventCustomFields.ChannelLocationInAppField(
                        object : EventLocationInApp {
                            // The anonymous EventLocationInApp lets a free-form string fill the
                            // same field type as the predefined StudyChannelsLocationInApp values.
                            override val eventValue: String
                                get() = value
                        }
                    )
                )
            } ?: locationInApp?.let {
                add(EventCustomFields.ChannelLocationInAppField(it))
            }
            // Each UTM field is added only when its value is non-null, so an empty string is still
            // sent.
            utmMedium?.let { add(EventCustomFields.ChannelUtmMediumField(it)) }
            utmSource?.let { add(EventCustomFields.ChannelUtmSourceField(it)) }
            utmCampaign?.let { add(EventCustomFields.ChannelUtmCampaignField(it)) }
            utmContent?.let { add(EventCustomFields.ChannelUtmContentField(it)) }
        }
    )

    /**
     * The location string is resolved in this order: extraParams["location_in_app"], then
     * locationInAppTrackerValue, then the locationInApp enum. For example, the map
     * {location_in_app=push} with a tracker value of "banner" sends "push". Keys that are missing
     * become null, so their fields are left out, and keys other than these five are ignored.
     */
    fun trackOpened(
        channelId: String,
        currentFlow: ChannelType,
        channelSection: ChannelContentSource,
        contentLocation: ChannelContentSource,
        extraParams: Map<String, String>,
        locationInApp: StudyChannelsLocationInApp? = null,
        locationInAppTrackerValue: String?,
    ) = track(
        channelId = channelId,
        channelType = currentFlow,
        channelSection = channelSection,
        contentLocation = contentLocation,
        locationInApp = locationInApp,
        locationInAppTrackerValue = extraParams["location_in_app"] ?: locationInAppTrackerValue,
        utmMedium = extraParams["utm_medium"],
        utmSource = extraParams["utm_source"],
        utmCampaign = extraParams["utm_campaign"],
        utmContent = extraParams["utm_content"],
    )
}
