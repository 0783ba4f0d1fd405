/*
 * Reports course add, create and remove clicks for study channels through the injected
 * AnalyticsManager. Each public method takes one of two private paths. trackAppEvent sends an
 * application-category event with an optional location and caller-supplied extra parameters.
 * trackChannelEvent sends a study-channels event whose location, flow and section are all
 * required. Add and create each have an application-level variant and a hero variant, so one
 * action can appear under either event name depending on the method called.
 */
package com.melvivik.sdk.channels.main.analytics.b2s

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.B2SLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

class B2sAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    private val channelEvent: EventName by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val appEvent: EventName by lazy { EventName.APPLICATION_EVENT }

    private fun trackAppEvent(
        eventAction: EventAction,
        channelId: String,
        locationInApp: EventLocationInApp? = null,
        additionalParams: Map<String, String>? = null,
    ) = with(analyticsManager) {
        // listOfNotNull drops the location entry when none is given. For example,
        // trackAddCourse("c1", null) yields only the id and type fields, both built from "c1".
        val customFields = listOfNotNull(
            locationInApp?.let { EventCustomFields.ChannelLocationInAppField(it) },
            EventCustomFields.ChannelIdField(channelId),
            EventCustomFields.ChannelTypeField(channelId)
        )

        // additionalParams is passed on unchanged and may be null. Only this path forwards extra
        // parameters.
        track(
            null,
            appEvent,
            EventCategory.APPLICATION,
            eventAction,
            customFields = customFields,
            additionalParams = additionalParams
        )
    }

    private fun trackChannelEvent(
        eventAction: EventAction,
        locationInApp: EventLocationInApp,
        channelId: String,
        channelFlow: ChannelType,
        channelSection: ChannelContentSource,
    ) = with(analyticsManager) {
        // The flow field comes from ChannelType.analyticValue() rather than from the ChannelType
        // itself. No extra parameters are sent on this path.
        track(
            null,
            event = channelEvent,
            category = EventCategory.STUDY_CHANNELS,
            action = eventAction,
            customFields = mutableListOf(
                EventCustomFields.ChannelLocationInAppField(locationInApp),
                EventCustomFields.ChannelTypeField(channelId),
                EventCustomFields.ChannelFlowField(channelFlow.analyticValue()),
                EventCustomFields.ChannelSectionField(channelSection)
            )
        )
    }

    fun trackAddCourse(channelId: String, additionalParams: Map<String, String>?) {
        trackAppEvent(
            eventAction = EventAction.CLICK_ADD_COURSE,
            channelId = channelId,
            additionalParams = additionalParams
        )
    }

    /**
     * Routes the same CLICK_ADD_COURSE action to the study-channels event instead of the
     * application event, with channelType supplying the flow field.
     */
    fun trackAddCourseFromHero(
        locationInApp: EventLocationInApp,
        channelId: String,
        channelType: ChannelType,
        channelSection: ChannelContentSource
    ) {
        trackChannelEvent(
            eventAction = EventAction.CLICK_ADD_COURSE,
            locationInApp = locationInApp,
            channelId = channelId,
            channelFlow = channelType,
            channelSection = channelSection
        )
    }

    fun trackCreateCourse(channelId: String, additionalParams: Map<String, String>?) {
        trackAppEvent(
            eventAction = EventAction.CLICK_CREATE_COURSE,
            channelId = channelId,
            additionalParams = additionalParams
        )
    }

    /**
     * Mirrors trackAddCourseFromHero, but with CLICK_CREATE_COURSE as the action.
     */
    fun trackCreateCourseFromHero(
        locationInApp: EventLocationInApp,
        channelId: String,
        channelType: ChannelType,
        channelSection: ChannelContentSource
    ) {
        trackChannelEvent(
            eventAction = EventAction.CLICK_CREATE_COURSE,
            locationInApp = locationInApp,
            channelId = channelId,
            channelFlow = channelType,
            channelSection = channelSection
        )
    }

    /**
     * Unlike trackCreateCourse, this sends a location and never any extra parameters, all under
     * the application event.
     */
    fun trackCreateCourseFromWizard(locationInApp: EventLocationInApp, channelId: String) {
        trackAppEvent(
            eventAction = EventAction.CLICK_CREATE_COURSE,
            channelId = channelId,
            locationInApp = locationInApp
        )
    }

    fun trackRemoveCourse(
        channelId: String,
        channelType: ChannelType,
        channelSection: ChannelContentSource
    ) {
        // The location is fixed to STUDY, so callers cannot choose where a removal is reported
        // from.
        trackChannelEvent(
            eventAction = EventAction.CLICK_REMOVE_COURSE,
            locationInApp = B2SLocationInApp.STUDY,
            channelId = channelId,
            channelFlow = channelType,
            channelSection = channelSection
        )
    }
}
