/*
 * Enters full-screen playback for the active learn video by hiding the system UI and dispatching a
 * request intent with the current position and play state. It returns whether that happened.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler

/**
 * Handler for entering full-screen mode.
 */
internal class RequestFullScreenLambda(
    private val activity: ChannelContentActivity
) : (Long, Boolean) -> Boolean {

    override fun invoke(currentTime: Long, isPlaying: Boolean): Boolean {
        // The safe cast gives null outside the learn state, and a missing active asset also gives
        // null. Both cases skip to false without hiding the system UI.
        val state = activity.channelDetailsViewModel.state.value as? ChannelContentScreenState.ChannelContentAsLearnState
        state?.activeVideoAsset?.let { videoAsset ->
            ActivityConfigHandler.hideSystemUI(activity)
            activity.channelDetailsViewModel.dispatchIntent(
                ChannelContentIntent.VideoInFullScreenIntent.RequestFullScreenIntent(
                    videoAsset,
                    currentTime,
                    isPlaying
                )
            )
            return true
        }
        return false
    }
}
