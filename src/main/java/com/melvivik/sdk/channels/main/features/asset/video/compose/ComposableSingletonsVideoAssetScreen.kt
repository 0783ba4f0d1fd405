/*
 * Keeps one preview placeholder lambda in an object so callers share a single instance. It renders
 * the video batch placeholder with the mock YouTube video asset state.
 */
package com.melvivik.sdk.channels.main.features.asset.video.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData

internal object ComposableSingletonsVideoAssetScreenKt {
    val previewPlaceholder: @Composable (Modifier) -> Unit = {
        ChannelAssetVideoBatch_PreviewPlaceholder(ChannelAssetsPreviewMockData.assetWithYoutubeVideoState)
    }
}
