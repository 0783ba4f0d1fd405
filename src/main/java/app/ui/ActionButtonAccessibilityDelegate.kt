/*
 * Accessibility delegate that lets the standard node setup run, then gives the node an
 * action-button role description from string resources.
 */
package app.ui

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.ada.notebook.R

class ActionButtonAccessibilityDelegate(private val view: View) :
    AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // The string is read through the constructor view's context, not through host.
        info.setRoleDescription(view.context.resources.getString(R.string.a11y_action_button))
    }
}
