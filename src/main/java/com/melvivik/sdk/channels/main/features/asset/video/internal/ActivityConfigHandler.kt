package com.melvivik.sdk.channels.main.features.asset.video.internal

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController

object ActivityConfigHandler {

    /**
     * Helper method to make the video screen show in full screen mode.
     */
    internal fun hideSystemUI(activity: Activity): Unit? {
        // API 30+ uses the insets controller; null is returned only when the window has none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return activity.window.insetsController?.run {
                // Swiping from an edge shows the bars only briefly, so playback stays full screen.
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsets.Type.systemBars())
            }
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = (
                    /*
                     Do not let system steal touches for showing the navigation bar
                     */
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            /*
                             Hides navigation buttons and listen to screen touch events to show them up
                             */
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            /*
                             Hides status bar and most of the system UI
                             */
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
            return Unit
        }
    }

    /**
     * Show the system layout UI
     */
    internal fun showSystemUI(activity: Activity): Unit? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Lets the framework fit content inside the system bars again before they are shown.
            activity.window.setDecorFitsSystemWindows(true)
            return activity.window?.insetsController?.show(WindowInsets.Type.systemBars())

        } else {
            // Assigning replaces every flag, so the hide and immersive flags set by hideSystemUI
            // are cleared here.
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = (
                    /*
                     Keep a stable layout while the system bars are shown again
                     */
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    )
            return Unit
        }
    }
}
