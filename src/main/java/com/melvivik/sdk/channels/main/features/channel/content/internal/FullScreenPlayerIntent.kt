/*
 * Emits the intent's data as a one-time OpenFullScreenVideo event on the passed model.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal suspend fun ChannelContentViewModel.fullScreenPlayerIntent(intent: ChannelContentIntent.OpenFullScreenPlayer, model: ChannelContentViewModel) {
    model._oneTimeEvents.emit(
        ChannelContentScreenOneTimeEvent.OpenFullScreenVideo(intent.data)
    )
}
