/*
 * Builds the explore display state from a channel content state that has data, then reports the
 * change. The click is tracked under the EXPLORE label only when needTrackSelectFlow is true, and
 * the page event goes out only on a real tab change.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelStudyFlow
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

internal class ExploreDisplayModeTransform(
    private val needTrackSelectFlow: Boolean,
    private val viewModel: ChannelContentViewModel,
    private val channelType: ChannelType
) : Function1<ChannelContentScreenState.ChannelContentBaseWithDataState, ChannelContentScreenState.ShowingChannelContentAsExploreState> {
    override fun invoke(it: ChannelContentScreenState.ChannelContentBaseWithDataState): ChannelContentScreenState.ShowingChannelContentAsExploreState {
        val newState = ChannelContentScreenStateTransformer.getStateWithShowingExploreSection(it)
        if (needTrackSelectFlow) {
            viewModel.studyFlowAnalyticsManager.trackClicked(
                EventLabelStudyFlow.EXPLORE,
                newState.data.id, channelType, newState.data.details.contentSource,
                contentSource = newState.data.details.contentSource
            )
        }
        // The page event uses the new state's id and title. Because channelTab is set to Explore
        // after sending, a later call with Explore already selected sends nothing.
        if (viewModel.channelTab != ChannelTab.Explore) {
            viewModel.sendPageUpdatedEvent(
                newState.data.id,
                newState.data.details.title,
                ChannelTab.Explore.value
            )
            viewModel.channelTab = ChannelTab.Explore
        }
        return newState
    }
}
