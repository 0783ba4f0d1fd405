/*
 * Forwards channel and expert-video analytics calls to three injected managers without adding
 * logic of its own. Filter clicks go to the expert-videos manager, channel clicks go to the
 * study-channel manager, and recent-course attributes reach the Braze manager through the braze
 * object. No state is shared beyond the injected managers, and no call order is required.
 */
package com.melvivik.sdk.channels.main.analytics.mediators

import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelContainerConfiguration
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.analytics.ExpertVideosAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager

class ChannelExpertVideosAnalyticsMediator(
    private val studyChannelAnalyticsManager: StudyChannelAnalyticsManager,
    private val expertVideosAnalyticsManager: ExpertVideosAnalyticsManager,
    private val brazeEventsManager: BrazeEventsManager,
) : AnalyticsMediator<Unit>() {

    /**
     * Because this public property's type is the interface, holders of it can reach only the Braze
     * attribute call and none of the other managers.
     */
    val braze = object : ChannelExpertVideosBrazeAnalytics {
        override fun trackRecentCoursesCustomAttributes(recentCourses: String) {
            brazeEventsManager.trackRecentCoursesCustomAttributes(recentCourses = recentCourses)
        }
    }

    /**
     * Both values pass through unchanged to the category-selection event.
     */
    fun clickedOnExpertVideosFilter(filterTitle: String, isAuthed: Boolean) {
        expertVideosAnalyticsManager.trackSelectChannelCategory(filterTitle, isAuthed)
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
        containerId: StudyChannelAnalyticsManager.ContainerIdField?
    ) {
        // All nine arguments pass positionally in the same order, and nullable ones go through
        // unchecked, so any reordering of the manager's parameters must be mirrored here.
        studyChannelAnalyticsManager.trackClicked(
            channelSection,
            channelName,
            channelType,
            index,
            config,
            locationInApp,
            channelCategory,
            contentSource,
            containerId
        )
    }

    interface ChannelExpertVideosBrazeAnalytics {
        fun trackRecentCoursesCustomAttributes(recentCourses: String)
    }
}
