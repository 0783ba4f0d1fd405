/*
 * Maps a channel content state that already has data to its practice display state, and reports
 * the switch: a study-flow click when the caller asked for it, and a page-updated event only when
 * the view model's current tab differs. As a Function1, an instance is applied like a function to
 * the state it converts.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelStudyFlow
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

internal class ExamPrepDisplayModeTransform(
    private val needTrackSelectFlow: Boolean,
    private val viewModel: ChannelContentViewModel,
    private val channelType: ChannelType
) : Function1<ChannelContentScreenState.ChannelContentBaseWithDataState, ChannelContentScreenState.ChannelContentAsPracticeState> {
    override fun invoke(it: ChannelContentScreenState.ChannelContentBaseWithDataState): ChannelContentScreenState.ChannelContentAsPracticeState {
        val newState = ChannelContentScreenStateTransformer.getStateWithShowingExamPrepSection(it)
        if (needTrackSelectFlow) {
            viewModel.studyFlowAnalyticsManager.trackClicked(
                EventLabelStudyFlow.PRACTICE,
                newState.data.id, channelType, newState.data.details.contentSource,
                contentSource = newState.data.details.contentSource
            )
        }
        // Checking before assigning keeps repeated switches to Practice from sending a second page
        // event.
        if (viewModel.channelTab != ChannelTab.Practice) {
            viewModel.sendPageUpdatedEvent(
                newState.data.id,
                newState.data.details.title,
                ChannelTab.Practice.value
            )
            viewModel.channelTab = ChannelTab.Practice
        }
        return newState
    }
}
