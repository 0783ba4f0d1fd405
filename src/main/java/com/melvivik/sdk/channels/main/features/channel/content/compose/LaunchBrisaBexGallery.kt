package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.LaunchMode
import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class LaunchBrisaBexGallery(private val viewModel: ChannelContentViewModel) :
    Function0<Unit> {
    /**
     * Dispatches the same intent as LaunchBrisaBexCamera. Only the LaunchMode differs, and here it
     * is GALLERY.
     */
    override fun invoke() {
        viewModel.dispatchIntent(ChannelContentIntent.LaunchBrisaBexSnapPhoto(LaunchMode.GALLERY))
    }

}
