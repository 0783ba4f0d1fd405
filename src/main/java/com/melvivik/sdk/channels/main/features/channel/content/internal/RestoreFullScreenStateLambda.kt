/*
 * Undoes full-screen playback: if the learn state has an active video asset, it shows the system
 * UI again and dispatches a restore intent with the playback position and play state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler

/**
 * Handler for restoring state when exiting full-screen mode.
 */
internal class RestoreFullScreenStateLambda(
    private val activity: ChannelContentActivity
) : (Long, Boolean) -> Boolean {

    override fun invoke(currentTime: Long, isPlaying: Boolean): Boolean {
        val state = activity.channelDetailsViewModel.state.value as? ChannelContentScreenState.ChannelContentAsLearnState
        state?.activeVideoAsset?.let { videoAsset ->
            ActivityConfigHandler.showSystemUI(activity)
            activity.channelDetailsViewModel.dispatchIntent(
                ChannelContentIntent.VideoInFullScreenIntent.RestoreStateAfterExitingFullScreenIntent(
                    videoAsset,
                    currentTime,
                    isPlaying
                )
            )
            return true
        }
        // This is reached when the state is not the learn state or has no active video. The system
        // UI is left unchanged, and false tells the caller nothing was restored.
        return false
    }
}
