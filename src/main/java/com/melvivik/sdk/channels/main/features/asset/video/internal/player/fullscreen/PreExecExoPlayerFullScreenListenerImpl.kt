package com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen

import android.app.Activity

/**
 * Runs the given step before the default full-screen handling; the step returns false to stop the
 * default handling (orientation change and toggle callback).
 */
class PreExecExoPlayerFullScreenListenerImpl(
    activity: Activity,
    private val beforeEnterFullScreen: (startMs: Long, isPlaying: Boolean) -> Boolean,
    private val beforeExitFullScreen: (startMs: Long, isPlaying: Boolean) -> Boolean,
) : SimpleExoPlayerFullScreenListenerImpl(activity) {

    override fun onEnterFullScreen(startMs: Long, forward: Boolean) {
        if (beforeEnterFullScreen(startMs, forward)) {
            super.onEnterFullScreen(startMs, forward)
        }
    }

    override fun onExitFullScreen(startMs: Long, forward: Boolean) {
        if (beforeExitFullScreen(startMs, forward)) {
            super.onExitFullScreen(startMs, forward)
        }
    }
}
