/*
 * Error handler that sets the screen's failure state and always reports the error as handled.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal class StatsLoadErrorStateUpdater(
    private val statsLoadError: Throwable?,
    private val model: ChannelContentViewModel,
    private val channelId: String
) : suspend (Throwable) -> Boolean {
    override suspend operator fun invoke(error: Throwable): Boolean {
        // The captured statsLoadError decides the branch: non-null gives
        // ChannelMayNotExistErrorState for channelId; otherwise the incoming error becomes
        // LoadingChannelContentFailedState.
        model.currentState = if (statsLoadError != null) {
            ChannelContentScreenState.ChannelMayNotExistErrorState(channelId)
        }
        else {
            ChannelContentScreenState.LoadingChannelContentFailedState(error)
        }

        return true
    }
}
