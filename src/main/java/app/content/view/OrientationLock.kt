/*
 * Holds one process-wide flag that chooses free user rotation or fixed portrait; setLandscape only
 * stores the flag, so a change takes effect only when applyOrientation is called on an activity.
 */
package app.content.view

import android.app.Activity
import android.content.pm.ActivityInfo

object OrientationLock {
    private var landscape: Boolean = true
    
    @JvmStatic
    fun isLandscape(): Boolean = landscape
    
    @JvmStatic
    fun applyOrientation(context: Activity) {
        if (landscape) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }
    
    @JvmStatic
    fun setLandscape(value: Boolean) {
        landscape = value
    }
}
