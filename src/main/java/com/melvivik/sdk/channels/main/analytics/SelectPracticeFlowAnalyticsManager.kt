/*
 * Records analytics events when the user moves to the next or previous topic in a channel shown in
 * practice mode. Both public methods read the channel id, content source, current chapter title
 * and focused topic title from the practice screen state. They pass these to one private builder,
 * which always sends the same event name, category and click-next-asset action. The two calls
 * differ only by the switch label.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyFlowEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelSwitchTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

internal class SelectPracticeFlowAnalyticsManager(private val analyticsManager: AnalyticsManager) {

  private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
  private val category by lazy { EventCategory.STUDY_CHANNELS }

  private fun trackSwitched(
    label: EventLabelSwitchTopic,
    channelId: String,
    channelSection: ChannelContentSource,
    chapterTitle: String,
    channelTopicTitle: String,
    contentSource: ChannelContentSource,
  ) {
    // Location is fixed to the main page and the flow field to the practice channel type, so
    // events from this class never report any other location or flow.
    val baseFields =  listOf(
      EventCustomFields.ChannelTypeField(channelId),
      EventCustomFields.ChannelSectionField(channelSection),
      EventCustomFields.ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE),
      EventCustomFields.ChannelChapterTitleField(chapterTitle),
      EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
      EventCustomFields.ChannelFlowField(ChannelType.PRACTICE.analyticValue()),
    )

    // The action is click-next-asset for both directions, so only the label tells a next switch
    // from a previous one.
    analyticsManager.track(
      contentSource,
      event,
      category,
      EventAction.CLICK_NEXT_ASSET,
      label,
      null,
      baseFields
    )
  }

  /**
   * A missing current chapter or focused topic is sent as an empty title rather than skipped. The
   * channel's content source fills both the section and the source arguments.
   */
  fun trackNextClicked(state: ChannelContentScreenState.ChannelContentAsPracticeState) {
    trackSwitched(
      label = EventLabelSwitchTopic.NEXT_TOPIC,
      channelId = state.data.id,
      channelSection = state.data.details.contentSource,
      chapterTitle = state.currentChapter?.title.orEmpty(),
      channelTopicTitle = state.topicOnFocusInChapter?.title.orEmpty(),
      contentSource = state.data.details.contentSource
    )
  }

  /**
   * Identical to the next-topic call except for the previous-topic label.
   */
  fun trackPrevClicked(state: ChannelContentScreenState.ChannelContentAsPracticeState) {
    trackSwitched(
      label = EventLabelSwitchTopic.PREVIOUS_TOPIC,
      channelId = state.data.id,
      channelSection = state.data.details.contentSource,
      chapterTitle = state.currentChapter?.title.orEmpty(),
      channelTopicTitle = state.topicOnFocusInChapter?.title.orEmpty(),
      contentSource = state.data.details.contentSource
    )
  }
}
