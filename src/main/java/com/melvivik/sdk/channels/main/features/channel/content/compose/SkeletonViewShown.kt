/*
 * Gives the UI a no-argument callback that tells the view model the skeleton view has been shown.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class SkeletonViewShown(private val viewModel: ChannelContentViewModel) : Function0<Unit> {
    /**
     * The intent carries no data, and each call dispatches it again.
     */
    override fun invoke() {
        viewModel.dispatchIntent(ChannelContentIntent.SkeletonViewShown)
    }

}
