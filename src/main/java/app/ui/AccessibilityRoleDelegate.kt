package app.ui

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Tells screen readers what a view is by the given role text ("Action button", or "Action
 * button, disabled"), read after the view's own description.
 */
class AccessibilityRoleDelegate(private val role: String) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.roleDescription = role
    }
}
