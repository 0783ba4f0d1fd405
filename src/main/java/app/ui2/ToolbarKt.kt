package app.ui2

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton

/**
 * Moves focus to the toolbar's navigation icon after a delay when touch exploration is enabled,
 * emitting a `TYPE_VIEW_FOCUSED` event before requesting focus.
 */
fun androidx.appcompat.widget.Toolbar.focusNavigationIcon(): androidx.appcompat.widget.Toolbar {
    // Does nothing unless touch exploration is on. The toolbar is returned at once for chaining,
    // and focus moves one second later on the view's queue.
    val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (!accessibilityManager.isTouchExplorationEnabled) return this

    // Defer focusing by one second.
    this.postDelayed({
        focusNavigationIconNow(this)
    }, 1_000L)
    return this
}

private fun focusNavigationIconNow(toolbar: androidx.appcompat.widget.Toolbar) {
    // Find the image button that shows the navigation icon.
    for (i in 0 until toolbar.childCount) {
        val child = toolbar.getChildAt(i)
        // The navigation button is matched by comparing its drawable to navigationIcon. If no
        // child matches, nothing gets focus.
        if (child is ImageButton && child.drawable == toolbar.navigationIcon) {
            child.isFocusable = true
            child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            child.requestFocus()
            break
        }
    }
}

/**
 * This is the opposite case: it runs only with touch exploration off, focuses right away and sends
 * no accessibility event.
 */
fun androidx.appcompat.widget.Toolbar.ensureNavigationIconFocusable(): androidx.appcompat.widget.Toolbar {
    val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Only applies while touch exploration is off
    if (accessibilityManager.isTouchExplorationEnabled) return this

    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child is ImageButton && child.drawable == navigationIcon) {
            child.isFocusable = true
            child.requestFocus()
            break
        }
    }
    return this
}
