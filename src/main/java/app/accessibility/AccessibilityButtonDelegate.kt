/*
 * Keeps the default accessibility node info, then replaces its role description with text from a
 * string resource.
 */
package app.accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.melvivik.audiobook.R

class AccessibilityButtonDelegate (private val view: View) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(
        v: View,
        info: AccessibilityNodeInfoCompat
    ) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        // The string is read through the constructor's view rather than v, and is looked up again
        // on every node initialization.
        info.setRoleDescription(view.context.resources.getString(R.string.a11y_audiobook_button))
    }
}
