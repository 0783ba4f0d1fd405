/*
 * When touch exploration is on, gives the first child input focus and accessibility focus, then
 * sends selected and focused events so the screen reader announces it.
 */
package app.ui2

import android.content.Context
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo

fun ViewGroup.focusFirstChild(): ViewGroup {
    val accessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Only focus when a screen reader is active and there are enough children
    if (!accessibilityManager.isTouchExplorationEnabled) return this
    // Needs more than one child, so a group with a single child is left unchanged.
    if (childCount > 1) {
        val firstItem = getChildAt(0)
        firstItem.isFocusable = true
        firstItem.requestFocus()
        // requestFocus moves input focus, this action moves the screen reader's cursor, and the
        // two events that follow announce the change.
        firstItem.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        firstItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        firstItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
    // The receiver is returned in every case, so calls can be chained.
    return this
}
