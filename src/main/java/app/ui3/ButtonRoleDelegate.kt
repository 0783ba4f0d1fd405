/*
 * Adds a localized role description to a view's accessibility node after the default setup.
 */
package app.ui3

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.study.viewall.R

class ButtonRoleDelegate(private val view: View) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        // The string is read through the constructor's view context, not the v argument.
        info.roleDescription =
            view.context.resources.getString(R.string.study_view_all_a11y_role_button)
    }
}
