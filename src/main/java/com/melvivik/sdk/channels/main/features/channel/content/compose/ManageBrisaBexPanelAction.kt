/*
 * Gives the UI a no-argument callback that asks the view model, through a ManageBrisaBexPanel
 * intent, to manage the BrisaBex panel.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function0

/**
 * Holds only the view model and no state of its own, so repeated invocations each dispatch the
 * same intent.
 */
internal class ManageBrisaBexPanelAction(private val viewModel: ChannelContentViewModel) : Function0<Unit> {
    override fun invoke() {
        // Always requests the Chat sheet type. Callers cannot choose another BrisaBexSheetType
        // through this action.
        viewModel.dispatchIntent(ChannelContentIntent.ManageBrisaBexPanel(BrisaBexSheetType.Chat))
    }
}
