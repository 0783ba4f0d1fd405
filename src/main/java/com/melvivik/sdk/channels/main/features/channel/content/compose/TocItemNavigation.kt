/*
 * Wraps a tapped TocItem in a navigation intent for the view model; DrawerContent passes it as the
 * drawer's onTocItemClick callback.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class TocItemNavigation(private val viewModel: ChannelContentViewModel) :
    Function1<TocItem, Unit> {
    /**
     * The item is forwarded as it is, and the intent's handler chooses where to navigate.
     */
    override fun invoke(it: TocItem) {
        viewModel.dispatchIntent(ChannelContentIntent.TocRequestedNavigateIntent(it))
    }
}
