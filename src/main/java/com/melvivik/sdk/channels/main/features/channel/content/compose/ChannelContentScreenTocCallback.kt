/*
 * Forwards a chosen table-of-contents item to the held view model as a navigate request intent,
 * with one dispatch per call.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel

private class ChannelContentScreenTocCallback(
    private val viewModel: ChannelContentViewModel
) : (TocItem) -> Unit {
    override fun invoke(tocItem: TocItem) {
        // The item is wrapped unchecked and unchanged.
        val intent = ChannelContentIntent.TocRequestedNavigateIntent(tocItem)
        viewModel.dispatchIntent(intent)
    }
}
