/*
 * Sends a one-time completion snackbar event from the view model, but only when isCompleted is
 * true.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal suspend fun ChannelContentViewModel.emitCompletionSnackBar(isCompleted: Boolean) {
    if (isCompleted) {
        _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowCompletionSnackBar())
    }
}
