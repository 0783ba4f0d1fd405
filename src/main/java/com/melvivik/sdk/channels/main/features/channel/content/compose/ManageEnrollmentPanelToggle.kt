/*
 * Gives the UI a one-argument callback that forwards a Boolean to the view model as a
 * ManageEnrollmentPanel intent.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class ManageEnrollmentPanelToggle(private val viewModel: ChannelContentViewModel) : Function1<Boolean, Unit> {
    /**
     * The flag is passed through unchanged, and the intent's handler decides what true and false
     * mean.
     */
    override fun invoke(it: Boolean) {
        viewModel.dispatchIntent(
            ChannelContentIntent.ManageEnrollmentPanel(it)
        )
    }

}
