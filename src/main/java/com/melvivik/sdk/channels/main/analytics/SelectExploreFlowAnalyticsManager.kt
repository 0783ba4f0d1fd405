/*
 * Reports next and previous topic switches in the explore flow to the shared analytics manager.
 * Both public methods read the channel id, the content source, the current chapter title and the
 * focused topic title from an explore screen state. They hand these to one private builder, and
 * the two calls differ only in their label. The builder sends a fixed event name, category and
 * click-next-asset action. Its custom fields pin the location to the main page and the flow to the
 * explore channel type. No mutable state is kept, and each public call makes exactly one track
 * call.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyFlowEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelSwitchTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

internal class SelectExploreFlowAnalyticsManager(
    private val analyticsManager: AnalyticsManager
) {

    /**
     * Evaluated on first access and then reused for every track call made by this instance, as is
     * the category below.
     */
    private val event by lazy {
        EventName.STUDY_CHANNELS_EVENT
    }

    private val category by lazy {
        EventCategory.STUDY_CHANNELS
    }

    /**
     * Builds and sends one switch event. The action is CLICK_NEXT_ASSET for both next and
     * previous, so only the label tells the direction. contentSource goes first to track and
     * channelSection goes into a custom field, and both callers pass the same value for the two.
     */
    private fun trackSwitched(
        label: EventLabelSwitchTopic,
        channelId: String,
        channelSection: ChannelContentSource,
        chapterTitle: String,
        channelTopicTitle: String,
        contentSource: ChannelContentSource
    ) {
        // The channel id is stored in the field typed ChannelTypeField. The flow field always
        // carries the explore type's analytic value, whatever the state holds.
        analyticsManager.track(
            contentSource,
            event,
            category,
            EventAction.CLICK_NEXT_ASSET,
            label,
            null,
            listOf(
                EventCustomFields.ChannelTypeField(channelId),
                EventCustomFields.ChannelSectionField(channelSection),
                EventCustomFields.ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE),
                EventCustomFields.ChannelChapterTitleField(chapterTitle),
                EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
                EventCustomFields.ChannelFlowField(ChannelType.EXPLORE.analyticValue())
            )
        )
    }

    /**
     * A missing current chapter or focused topic gives an empty string, and the field is still
     * sent. For example, with no chapter selected the chapter title field goes out holding "".
     */
    fun trackNextClicked(state: ChannelContentScreenState.ShowingChannelContentAsExploreState) {
        trackSwitched(
            label = EventLabelSwitchTopic.NEXT_TOPIC,
            channelId = state.data.id,
            channelSection = state.data.details.contentSource,
            chapterTitle = state.currentChapter?.title ?: "",
            channelTopicTitle = state.topicOnFocusInChapter?.title ?: "",
            contentSource = state.data.details.contentSource
        )
    }

    /**
     * Sends the same payload as trackNextClicked; only the label differs, set to PREVIOUS_TOPIC.
     */
    fun trackPrevClicked(
        state: ChannelContentScreenState.ShowingChannelContentAsExploreState
    ) {
        trackSwitched(
            label = EventLabelSwitchTopic.PREVIOUS_TOPIC,
            channelId = state.data.id,
            channelSection = state.data.details.contentSource,
            chapterTitle = state.currentChapter?.title ?: "",
            channelTopicTitle = state.topicOnFocusInChapter?.title ?: "",
            contentSource = state.data.details.contentSource
        )
    }

}
