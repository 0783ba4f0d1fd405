/*
 * Reads the current window insets and the maximum window bounds from the system WindowManager. The
 * platform insets are converted to WindowInsetsCompat.
 */
package app.windowmetrics

import android.content.Context
import android.graphics.Rect
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat

object WindowMetricsHelper {
    fun getWindowInsets2(context: Context): WindowInsetsCompat {
        val windowManager = context.getSystemService(WindowManager::class.java)
        // WindowManager.currentWindowMetrics exists only from API level 30.
        val windowInsets = windowManager.currentWindowMetrics.windowInsets
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsets)
    }

    fun getMaximumWindowBounds(context: Context): Rect {
        val windowManager = context.getSystemService(WindowManager::class.java)
        // These are the largest bounds the window could take, not its current size.
        return windowManager.maximumWindowMetrics.bounds
    }

}
