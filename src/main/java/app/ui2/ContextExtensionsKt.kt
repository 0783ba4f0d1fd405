@file:JvmName("ContextExtensionsKt")

package app.ui2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

@ColorInt
fun Context.getColor(@ColorRes resource: Int): Int = ContextCompat.getColor(this, resource)

/**
 * A new Point is filled on each call from the default display of the window service.
 */
fun Context.getScreenSize(): Point {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val size = Point()
    display.getSize(size)
    return size
}

/**
 * Multiplies by display density with no rounding, so 16dp at density 2.0 gives 32px.
 */
fun Context.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

/**
 * Checks whether the media playback foreground service permission has been granted.
 * Builds before Android 14 are implicitly allowed.
 */
val Context?.isForegroundServicePermitted: Boolean
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        // From API 34 a null context reports false. Below API 34 nothing is checked, and even a
        // null context reports true.
        this != null && ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        true
    }

/**
 * Determines whether the post-notifications runtime permission has been granted.
 * Builds before Tiramisu are implicitly allowed.
 */
val Context?.hasNotificationPermission: Boolean
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // This follows the same rule from API 33 for POST_NOTIFICATIONS: a null context is false,
        // and older builds always report true.
        this != null &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
    } else {
        true
    }

/**
 * Convenience accessor for accessibility touch exploration state.
 */
val Context.isTouchExplorationEnabled2: Boolean
    get() = (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
        .isTouchExplorationEnabled

/**
 * Converts dp to pixels using the current display metrics.
 */
fun Context.dpToPixels(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

/**
 * Announces a message for accessibility when accessibility is enabled.
 */
fun Context.announceForAccessibility(message: String?) {
    // Nothing is sent while accessibility is off. A null message is added to the event text as is.
    val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (am.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(message)
        am.sendAccessibilityEvent(event)
    }
}
