/*
 * Locks an activity to portrait unless landscape is enabled, in which case rotation follows the
 * user.
 */
package app.orientation

import android.app.Activity
import android.content.pm.ActivityInfo

object OrientationHelper {
    @JvmStatic
    fun applyOrientationLock(context: Activity, isLandscapeEnabled: Boolean) {
        if (isLandscapeEnabled) {
            // USER follows the user's rotation setting and does not force landscape.
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
