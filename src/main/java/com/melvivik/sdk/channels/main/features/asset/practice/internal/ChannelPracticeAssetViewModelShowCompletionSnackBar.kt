package com.melvivik.sdk.channels.main.features.asset.practice.internal

/**
 * Send a notification to show a snackbar confirming the card have been completed.
 *
 * @param isCompleted if false, don't do anything.
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun ChannelPracticeAssetViewModel.showCompletionSnackBar(
    isCompleted: Boolean
) {
    // When false, nothing is emitted, so callers can pass the completion result directly.
    if (isCompleted) {
        _oneTimerEvents.emit(ChannelPracticeAssetScreenOneTimerEvent.ShowCompletionSnackBar)
    }
}
