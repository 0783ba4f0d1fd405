/*
 * Emits an OpenExamPrepAssetScreen one-time event carrying the given asset id on the view model's
 * _oneTimeEvents.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal class SendOpenPracticeItemEventCoroutine(
        private val assetId : String,
        private val viewModel : ChannelContentViewModel
) {
    suspend fun run() {
        viewModel._oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.OpenExamPrepAssetScreen(assetId))
    }
}
