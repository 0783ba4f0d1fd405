/*
 * Context extensions for converting dp to pixels and for posting spoken accessibility
 * announcements. JvmName exposes them to Java as static ContextUtils methods.
 */
@file:JvmName("ContextUtils")

package app.ui.utils2

import android.content.Context
import android.util.TypedValue
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

fun Context.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )
}

/**
 * When the accessibility manager is disabled, no event is created or sent.
 */
fun Context.announceForAccessibility(text: String?) {
    val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE)
            as AccessibilityManager
    if (accessibilityManager.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(text)
        accessibilityManager.sendAccessibilityEvent(event)
    }
}
