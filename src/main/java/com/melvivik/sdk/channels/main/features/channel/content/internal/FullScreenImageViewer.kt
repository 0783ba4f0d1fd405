/*
 * Forwards the intent's data as a one-time OpenFullScreenImageViewer event on the passed model's
 * event stream.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal suspend fun ChannelContentViewModel.fullScreenImageViewer(intent: ChannelContentIntent.OpenFullScreenImageViewer, model: ChannelContentViewModel) {
    model._oneTimeEvents.emit(
        ChannelContentScreenOneTimeEvent.OpenFullScreenImageViewer(intent.data)
    )
}
