/*
 * Converts a channel content state that has data into the learn display state through the shared
 * state transformer, then updates analytics and the view model's selected tab. The click label is
 * GUIDED, while the tab recorded is Learn.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelStudyFlow
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

internal class LearnDisplayModeTransform(
    private val needTrackSelectFlow: Boolean,
    private val viewModel: ChannelContentViewModel,
    private val channelType: ChannelType
) : Function1<ChannelContentScreenState.ChannelContentBaseWithDataState, ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState> {
    override fun invoke(it: ChannelContentScreenState.ChannelContentBaseWithDataState): ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState {
        val newState = ChannelContentScreenStateTransformer.getStateWithShowingLearnSection(it)
        // needTrackSelectFlow is fixed for each instance, so one transform tracks either every use
        // or none.
        if (needTrackSelectFlow) {
            viewModel.studyFlowAnalyticsManager.trackClicked(
                EventLabelStudyFlow.GUIDED,
                newState.data.id, channelType, newState.data.details.contentSource,
                contentSource = newState.data.details.contentSource
            )
        }
        // Only a change of tab produces the page event. If channelTab is already Learn, the new
        // state is still returned but no event is sent.
        if (viewModel.channelTab != ChannelTab.Learn) {
            viewModel.sendPageUpdatedEvent(
                newState.data.id,
                newState.data.details.title,
                ChannelTab.Learn.value
            )
            viewModel.channelTab = ChannelTab.Learn
        }
        return newState
    }
}
