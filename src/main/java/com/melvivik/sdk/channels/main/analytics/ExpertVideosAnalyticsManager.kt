/*
 * Sends two study-channel analytics events through the injected AnalyticsManager: selecting a
 * channel category and selecting a video. Both use the STUDY_CHANNELS_EVENT name and the
 * STUDY_CHANNELS category, and they pass their context as a list of custom fields. The class holds
 * no state besides the manager, so the calls can come in any order.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelExpertVideos
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelStudyChannels
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource

class ExpertVideosAnalyticsManager(
    private val analyticsManager: AnalyticsManager
) {
    /**
     * The with block makes HIGH_EDUCATION the receiver, so that one value is both the first
     * (content source) argument and the section field. The location field depends only on
     * isAuthed: true gives HOME_WIDGET_AUTHED and false gives HOME_WIDGET_UNAUTHED. The filter
     * title becomes the event label.
     */
    fun trackSelectChannelCategory(
        filterTitle: String,
        isAuthed: Boolean
    ) = with(ChannelContentSource.HIGH_EDUCATION) {
        analyticsManager.track(
            this,
            EventName.STUDY_CHANNELS_EVENT,
            EventCategory.STUDY_CHANNELS,
            EventAction.SELECT_CHANNEL_CATEGORY,
            EventLabelExpertVideos(filterTitle),
            customFields = listOf(
                EventCustomFields.ChannelLocationInAppField(
                    if (isAuthed) StudyChannelsLocationInApp.HOME_WIDGET_AUTHED
                    else StudyChannelsLocationInApp.HOME_WIDGET_UNAUTHED
                ),
                EventCustomFields.ChannelSectionField(this)
            )
        )
    }

    /**
     * The content source is AUTH_HOME whatever channelSection and appLocation are. The label is
     * CLICK, the value argument is null, and channelId is sent in ChannelTypeField.
     */
    fun trackSelectVideo(
        channelId: String,
        channelSection: ChannelContentSource,
        appLocation: StudyChannelsLocationInApp,
    ) = analyticsManager.track(
        ChannelContentSource.AUTH_HOME,
        EventName.STUDY_CHANNELS_EVENT,
        EventCategory.STUDY_CHANNELS,
        EventAction.SELECT_VIDEO_ASSET,
        EventLabelStudyChannels.CLICK,
        null,
        customFields = listOf(
            EventCustomFields.ChannelTypeField(channelId),
            EventCustomFields.ChannelLocationInAppField(appLocation),
            EventCustomFields.ChannelSectionField(channelSection)
        )
    )
}
