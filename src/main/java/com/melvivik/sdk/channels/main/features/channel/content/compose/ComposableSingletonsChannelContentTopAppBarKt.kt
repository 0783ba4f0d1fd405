package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData

/**
 * Declared internal var, so code in this module can replace the composable before it is read.
 */
object ComposableSingletonsChannelContentTopAppBarKt {
    // Top app bar shown with mock practice state and no-op actions
    internal var lambda1: @Composable () -> Unit = {
        ChannelContentTopAppBar(
            Modifier, ChannelContentPreviewMockData.channelLoadedAsPracticeState,
            {}, {}
        )
    }
}
