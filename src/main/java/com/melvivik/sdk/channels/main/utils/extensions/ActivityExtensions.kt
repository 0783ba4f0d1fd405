/*
 * Classifies the current window with Jetpack WindowManager size classes. The result then drives
 * the orientation requests. A window that is compact in either width or height counts as compact:
 * lockOrientationIfPhone forces portrait for it and allows full user rotation otherwise.
 * setPhoneOrientation applies the given orientation only to compact windows.
 */
package com.melvivik.sdk.channels.main.utils.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo

import androidx.window.core.layout.WindowHeightSizeClass
import androidx.window.core.layout.WindowSizeClass
import androidx.window.core.layout.WindowWidthSizeClass
import androidx.window.layout.WindowMetricsCalculator

fun Context.isCompactScreen(): Boolean {
    val metrics = WindowMetricsCalculator.getOrCreate()
        .computeCurrentWindowMetrics(this)
    val width = metrics.bounds.width()
    val height = metrics.bounds.height()
    val density = resources.displayMetrics.density
    // Pixel bounds are divided by density to get dp. For example, 1080x2400 px at density 2.75
    // gives about 393x873 dp, a COMPACT width.
    val windowSizeClass = WindowSizeClass.compute(
        width / density,
        height / density
    )

    return windowSizeClass.windowWidthSizeClass == WindowWidthSizeClass.COMPACT
            || windowSizeClass.windowHeightSizeClass == WindowHeightSizeClass.COMPACT
}

@SuppressLint("SourceLockedOrientationActivity")
fun Activity.lockOrientationIfPhone() {
    requestedOrientation = if (isCompactScreen()) {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    } else {
        ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    }
}

@SuppressLint("SourceLockedOrientationActivity")
fun Activity.setPhoneOrientation(orientation: Int) {
    // On non-compact windows the call does nothing, and the current requestedOrientation stays as
    // it was.
    if (isCompactScreen()) {
        requestedOrientation = orientation
    }
}
