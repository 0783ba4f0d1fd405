/*
 * Renders expert videos from the view model's state flow: a loading placeholder, nothing on error,
 * or a tabbed list for data. A video click first notifies the view model, then builds a content
 * path from the video's course, topic and id and opens it through the channel launcher.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ExpertScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ExpertViewModel
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentInternalLauncher

@Composable
internal fun ExpertVideosScreen(
    viewModel: ExpertViewModel,
    metricsProvider: HomeWidgetMetricsProvider,
    channelLauncher: ChannelContentInternalLauncher
) {
    // remember keeps the same flow across recompositions, so collection is not restarted.
    val state = remember { viewModel.state }.collectAsState()

    // Binding state.value to a local lets the data branch smart-cast it to ExpertScreenDataState.
    when (val screenState = state.value) {
        is ExpertScreenState.ExpertScreenErrorState -> {

        }

        is ExpertScreenState.ExpertScreenLoadingState -> {
            // The fixed 280dp box keeps the loader centered inside a full-width area of set
            // height.
            Box(modifier = Modifier.fillMaxWidth().height(280.dp), contentAlignment = Alignment.Center) {
                ChannelContentLoading()
            }
        }

        is ExpertScreenState.ExpertScreenDataState -> {
            // The context is read during composition because the click lambda runs outside
            // composition.
            val context = LocalContext.current
            ExpertVideosList(
                screenState,
                onTabClick = viewModel::onTabClicked,
                onVideoClick = {
                    viewModel.onVideoClicked(it)
                    val videoId = "${it.courseName}/learn///${it.topicId}/${it.id}"
                    channelLauncher.openChannelContentActivity(context, path = "//channels/${videoId}", extraParams = emptyMap())
                },
                metricsProvider = metricsProvider,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

}
