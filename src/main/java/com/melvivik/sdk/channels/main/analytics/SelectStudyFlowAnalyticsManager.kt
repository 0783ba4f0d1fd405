/*
 * Records study-channel analytics for choosing a study flow and for moving between topics in a
 * channel shown in learn mode. trackClicked passes its arguments straight to a private builder
 * that sends the select-study-flow action with four custom fields. The next and previous methods
 * read ids and titles from the learn screen state and share a second builder, which always sends
 * the click-next-asset action with the guided flow. Every event uses the same event name and
 * category.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyFlowEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelStudyFlow
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelSwitchTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

// Manager class to handle select study flow event tracking
internal class SelectStudyFlowAnalyticsManager(private val analyticsManager: AnalyticsManager) {

  private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
  private val category by lazy { EventCategory.STUDY_CHANNELS }
  /**
   * Used only by the study-flow selection event; topic switches send their own action.
   */
  private val action by lazy { EventAction.SELECT_STUDY_FLOW }

  // Function to track the study flow selected event
  private fun track(
    label: EventLabelStudyFlow,
    channelId: String,
    channelType: ChannelType,
    channelSection: ChannelContentSource,
    locationInApp: StudyFlowEventLocationInApp,
    contentSource: ChannelContentSource,
  ) {
    // Unlike topic switches, this event carries no chapter or topic title. Its flow field comes
    // from the caller's channel type rather than a fixed value.
    analyticsManager.track(
      contentSource,
      event,
      category,
      action,
      label,
      null,
      listOf(
        EventCustomFields.ChannelTypeField(channelId),
        EventCustomFields.ChannelSectionField(channelSection),
        EventCustomFields.ChannelFlowField(channelType.analyticValue()),
        EventCustomFields.ChannelLocationInAppField(locationInApp)
      )
    )
  }

  private fun trackSwitched(
    label: EventLabelSwitchTopic,
    channelId: String,
    channelSection: ChannelContentSource,
    chapterTitle: String,
    channelTopicTitle: String,
    contentSource: ChannelContentSource,
  ) {
    // Location is fixed to the main page and flow to guided, so every switch tracked here is
    // reported as guided flow.
    val baseFields =  listOf(
      EventCustomFields.ChannelTypeField(channelId),
      EventCustomFields.ChannelSectionField(channelSection),
      EventCustomFields.ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE),
      EventCustomFields.ChannelChapterTitleField(chapterTitle),
      EventCustomFields.ChannelTopicTitleField(channelTopicTitle),
      EventCustomFields.ChannelFlowField(ChannelType.GUIDED.analyticValue()),
    )

    // Both directions share the click-next-asset action, and the switch label carries the
    // direction.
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

  // Public entry point for tracking a study flow click
  fun trackClicked(
    label: EventLabelStudyFlow,
    channelId: String,
    channelType: ChannelType,
    channelSection: ChannelContentSource,
    locationInApp: StudyFlowEventLocationInApp = StudyFlowEventLocationInApp.MAIN_PAGE,
    contentSource: ChannelContentSource,
  ) {
    // locationInApp falls back to the main page when the caller omits it.
    track(label, channelId, channelType, channelSection, locationInApp, contentSource)
  }

  /**
   * A null current chapter or focused topic becomes an empty title. The channel's content source
   * is sent as both the section and the source.
   */
  fun trackNextClicked(state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState) {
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
   * Same as the next-topic call except for the previous-topic label.
   */
  fun trackPrevClicked(state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState) {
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
