/*
 * Renders ChannelTabRow inside a Row, with menu items generated from the mock explore state and a
 * trailing lambda that does nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData

object ComposableSingletonsChannelTabRowKt {
    // Tab row built from the mock explore state's menu items
    internal var lambda1: @Composable () -> Unit = {
        Row {
            // The call is not remembered, so the items are rebuilt on every recomposition.
            ChannelTabRow(
                generateChannelFlowsMenuItems(ChannelContentPreviewMockData.channelLoadedAsExploreState),
                {}
            )
        }
    }
}
