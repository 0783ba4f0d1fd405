/*
 * Lists the actions a video player can be asked to take: a view click, play, pause or rewind of a
 * ready video, cleanup, and reinitialization. Ready-only actions are grouped under one sealed
 * parent so they can be matched together.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import androidx.compose.runtime.Stable

sealed class VideoPlayerIntent {

    object VideoViewGotClickedIntent : VideoPlayerIntent()

    sealed class VideoReadyPlayerIntent : VideoPlayerIntent() {

        object PlayCurrentVideo : VideoReadyPlayerIntent()
        object PauseCurrentVideo : VideoReadyPlayerIntent()

        /**
         * With no argument, rewinding goes to millisecond 0, the start of the video.
         */
        class RewindCurrentVideo(
            val millisecond: Long = VIDEO_START_MILLISECOND_DEFAULT
        ) : VideoReadyPlayerIntent()

    }

    object CleanupVideoPlayerIntent : VideoPlayerIntent()

    /**
     * Reinitialization either starts over or resumes at a given playbackPosition.
     */
    sealed class ReinitializeVideoPlayerIntent : VideoPlayerIntent() {

        object StartFromBeginningVideoPlayerIntent : ReinitializeVideoPlayerIntent()

        @Stable
        data class ContinuePlaybackVideoPlayerIntent(val playbackPosition: Long) : ReinitializeVideoPlayerIntent()

    }

    companion object {

        const val VIDEO_START_MILLISECOND_DEFAULT = 0L

    }

}
