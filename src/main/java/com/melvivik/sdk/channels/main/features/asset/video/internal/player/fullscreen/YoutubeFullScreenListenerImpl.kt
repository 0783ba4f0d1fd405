/*
 * Puts the YouTube player's full-screen view over the activity. On enter it records the requested
 * orientation once, forces sensor landscape, attaches the view to the window's decor view if the
 * view has no parent, hides the system bars and reports true to the toggle callback. On exit it
 * reverses each of these steps and reports false. The saved orientation and the attached view are
 * the state the two calls share.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler

/**
 * Full-screen listener of the YouTube player view: turns the activity to landscape and hides the
 * system bars on enter, restores both on exit, and reports the new mode to the toggle callback.
 */
class YoutubeFullScreenListenerImpl(
    val activity: Activity,
) : FullscreenListener {

    private var onFullScreenToggle: ((isFullScreen: Boolean) -> Unit)? = null
    /**
     * Saved only while null, so repeated enters keep the first orientation. Cleared on exit, so
     * the next enter records it afresh.
     */
    private var orientationBeforeFullScreen: Int? = null
    private var fullscreenPlayerView: View? = null

    fun setOnFullScreenToggle(onToggle: (isFullScreen: Boolean) -> Unit) {
        onFullScreenToggle = onToggle
    }

    override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
        if (orientationBeforeFullScreen == null) {
            orientationBeforeFullScreen = activity.requestedOrientation
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // A view that already has a parent is not added again, since Android throws when a child
        // with a parent is added.
        if (fullscreenView.parent == null) {
            (activity.window.decorView as ViewGroup).addView(
                fullscreenView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        fullscreenPlayerView = fullscreenView
        ActivityConfigHandler.hideSystemUI(activity)
        onFullScreenToggle?.invoke(true)
    }

    override fun onExitFullscreen() {
        activity.requestedOrientation =
            orientationBeforeFullScreen ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        orientationBeforeFullScreen = null
        // Removes the view from whatever parent holds it, and does nothing if no view was kept.
        fullscreenPlayerView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        fullscreenPlayerView = null
        ActivityConfigHandler.showSystemUI(activity)
        onFullScreenToggle?.invoke(false)
    }
}
