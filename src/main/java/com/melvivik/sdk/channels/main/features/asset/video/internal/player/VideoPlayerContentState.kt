/*
 * Models what the video player shows: either a loading placeholder or a ready state carrying
 * playback flags and position.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import androidx.compose.runtime.Stable

@Stable
internal sealed class VideoPlayerContentState {

    /**
     * Only isEnded and isPlaying must be given; loading defaults to false and position to 0 ms.
     */
    @Stable
    data class VideoPlayerReadyContentState(
        val isEnded: Boolean,
        val isPlaying: Boolean,
        val isLoadingVideo: Boolean = false,
        val currentMillis: Long = 0L,
    ) : VideoPlayerContentState()

    @Stable
    object VideoPlayerLoadingContentState : VideoPlayerContentState()

}
