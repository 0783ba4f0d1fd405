/*
 * Emits the one-time completion snack bar event through the view model's _oneTimerEvents.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import kotlinx.coroutines.CoroutineScope

@Suppress("RedundantSuspendModifier")
internal suspend fun CoroutineScope.emitCompletionSnackBar(
    viewModel: ChannelsVideoAssetPlayerViewModel,
    isCompleted: Boolean,
) {
    // When isCompleted is false, nothing is emitted and no event is produced.
    if (isCompleted) {
        viewModel._oneTimerEvents.emit(VideoAssetPlayerScreenOneTimerEvent.ShowCompletionSnackBar)
    }
}
