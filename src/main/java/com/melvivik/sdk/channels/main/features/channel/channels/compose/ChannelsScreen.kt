/*
 * Renders the channels widget by collecting the view model's state flow and choosing a composable
 * per state. Loading shows a placeholder, the error state draws nothing, and data goes to
 * ChannelsScreenContent. Channel and add-course clicks go back to the caller, while filter and
 * activation clicks go to the view model.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember

import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsWidgetViewModel

@Composable
internal fun ChannelsScreen(
    viewModel: ChannelsWidgetViewModel,
    metricsProvider: HomeWidgetMetricsProvider,
    showFullScreen: Boolean,
    onChannelClicked: (CoursePojo, index: Int) -> Unit,
    onAddCourseClicked: (String) -> Unit
) {
    // remember keeps the flow from getState() across recompositions, so the flow is not fetched
    // again and collection does not restart on each redraw.
    var state = remember { viewModel.getState() }.collectAsState()

    // The error branch is empty, so an error leaves the widget blank.
    when (state.value) {
        is ChannelsScreenState.ChannelsScreenErrorState -> {

        }

        is ChannelsScreenState.ChannelsScreenLoadingState -> {
            ChannelContentLoading()
        }

        is ChannelsScreenState.ChannelsScreenDataState -> {
            // An explicit cast is needed because state.value is read through State and cannot be
            // smart-cast. showFullScreen and the view model's separation flag are bundled into one
            // FullScreenConfig.
            ChannelsScreenContent(
                state = state.value as ChannelsScreenState.ChannelsScreenDataState,
                metricsProvider,
                FullScreenConfig(
                    isEnabled = showFullScreen,
                    isSeparatedByCreation = viewModel.isSeparatedByCreation
                ),
                onChannelClicked,
                onAddCourseClicked,
                viewModel::onFilterClicked,
                viewModel::onActivationClick
            )
        }
    }

}
