/*
 * Holds one composable that renders an audio search result by passing its asset to
 * ChannelContentAudioShortListItem at full available width.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData
import com.melvivik.sdk.channels.main.features.channel.common.compose.ChannelContentAudioShortListItem

internal object NativeSearchAudioLambdas {
    /**
     * Only data.asset reaches the list item, so the result's location data is not shown here.
     */
    val lambda_1: @Composable (SearchAssetData) -> Unit = { data ->
        ChannelContentAudioShortListItem(
            modifier = Modifier.fillMaxWidth(),
            asset = data.asset,
        )
    }
}
