package com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen

/**
 * Told by an ExoPlayer-based player when its full-screen button is pressed. startMs is the playback
 * position at that moment and forward says whether the video was playing, so the host can carry
 * playback on in the other mode.
 */
interface ExoPlayerFullScreenListener {
    fun onEnterFullScreen(startMs: Long, forward: Boolean)
    fun onExitFullScreen(startMs: Long, forward: Boolean)
}
