package com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Turns the activity to landscape on entering full screen and back to the orientation it had on
 * exit, then reports the new mode to the toggle callback.
 */
open class SimpleExoPlayerFullScreenListenerImpl(
    val activity: Activity,
) : ExoPlayerFullScreenListener {

    private var onFullScreenToggle: ((isFullScreen: Boolean) -> Unit)? = null
    private var orientationBeforeFullScreen: Int? = null

    fun setOnFullScreenToggle(onToggle: (isFullScreen: Boolean) -> Unit) {
        onFullScreenToggle = onToggle
    }

    override fun onEnterFullScreen(startMs: Long, forward: Boolean) {
        if (orientationBeforeFullScreen == null) {
            orientationBeforeFullScreen = activity.requestedOrientation
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        onFullScreenToggle?.invoke(true)
    }

    override fun onExitFullScreen(startMs: Long, forward: Boolean) {
        activity.requestedOrientation =
            orientationBeforeFullScreen ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        orientationBeforeFullScreen = null
        onFullScreenToggle?.invoke(false)
    }
}
