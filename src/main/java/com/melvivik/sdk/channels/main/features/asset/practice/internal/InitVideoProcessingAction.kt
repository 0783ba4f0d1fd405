/*
 * Starts playback of the explanation video carried by a playback intent. It combines the intent's
 * channel id and card state with the content source from the view model's init parameters.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import kotlinx.coroutines.CoroutineScope

internal class InitVideoProcessingAction(
    private val intent: ChannelPracticeAssetScreenIntent.RequestVideoPlaybackIntent,
    private val viewModel: ChannelPracticeAssetViewModel,
) {

    suspend fun invoke(scope: CoroutineScope) {
        // When the intent carries no explanation video, no playback is requested.
        intent.explanationVideoAsset
            ?.run {
                viewModel.requestVideoPlayback(
                    asset = this,
                    channelId = intent.channelId,
                    channelContentSource = viewModel.initParams.contentSource,
                    cardState = intent.cardState,
                )
            }
    }
}
