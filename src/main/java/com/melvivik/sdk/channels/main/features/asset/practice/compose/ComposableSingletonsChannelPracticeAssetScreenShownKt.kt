/*
 * Draws the shown practice screen from preview mock data, with an empty map and default actions,
 * so it renders without live data.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.compose

import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData

internal object ComposableSingletonsChannelPracticeAssetScreenShownKt {
    val lambda1: @Composable () -> Unit = {
        val mockData = ChannelAssetsPreviewMockData
        ChannelPracticeAssetScreenShown(
            mockData.multipleChoiceAssetShownState,
            mockData.channelAssetsViewsPojo,
            emptyMap(),
            ChannelPracticeAssetScreenActions()
        )
    }
}
