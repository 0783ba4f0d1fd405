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
     * The content source is fixed to HIGH_EDUCATION, and through `with` the same value fills both
     * the content source and the section field. Only the sign-in state decides the reported
     * location, which is one of the two home widget values.
     */
    fun trackSelectChannelCategory(
        filterTitle: String,
        isAuthed: Boolean
    ) = with(ChannelContentSource.HIGH_EDUCATION) {
        analyticsManager.track(
            channelContentSource = this,
            eventName = EventName.STUDY_CHANNELS_EVENT,
            eventCategory = EventCategory.STUDY_CHANNELS,
            eventAction = EventAction.SELECT_CHANNEL_CATEGORY,
            eventLabel = EventLabelExpertVideos(filterTitle),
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
     * The content source is always AUTH_HOME, whatever section is passed. The channelSection
     * argument only fills the section field, and the label is always CLICK.
     */
    fun trackSelectVideo(
        channelId: String,
        channelSection: ChannelContentSource,
        appLocation: StudyChannelsLocationInApp,
    ) = analyticsManager.track(
        channelContentSource = ChannelContentSource.AUTH_HOME,
        eventName = EventName.STUDY_CHANNELS_EVENT,
        eventCategory = EventCategory.STUDY_CHANNELS,
        eventAction = EventAction.SELECT_VIDEO_ASSET,
        eventLabel = EventLabelStudyChannels.CLICK,
        eventValue = null,
        customFields = listOf(
            EventCustomFields.ChannelTypeField(channelId),
            EventCustomFields.ChannelLocationInAppField(appLocation),
            EventCustomFields.ChannelSectionField(channelSection)
        )
    )
}
