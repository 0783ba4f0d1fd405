/*
 * Gives the UI a one-argument callback that asks the view model to manage the comments panel for a
 * chosen asset.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class ManageCommentsPanelAction(private val viewModel: ChannelContentViewModel) : Function1<ChannelAsset, Unit> {
    /**
     * The asset goes into ManageCommentsPanel as it is, and the class does no checks of its own.
     */
    override fun invoke(it: ChannelAsset) {
        viewModel.dispatchIntent(ChannelContentIntent.ManageCommentsPanel(it))
    }

}
