/*
 * Starts playback of a card's explanation video through the view model, passing the intent's
 * channel id and card state and the content source from init params.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

internal fun playExplanationVideo(
    intent: ExamPrepPracticeAssetScreenIntent.RequestVideoPlaybackIntent,
    viewModel: ExamPrepPracticeAssetViewModel
) {
    // An intent with no explanation video is ignored.
    val explanationVideoAsset = intent.explanationVideoAsset ?: return
    val channelId = intent.channelId
    viewModel.requestVideoPlayback(
        asset = explanationVideoAsset,
        channelId = channelId,
        channelContentSource = viewModel.initParams.contentSource,
        cardState = intent.cardState
    )
}
