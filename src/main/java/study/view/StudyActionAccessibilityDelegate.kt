/*
 * Adds a custom accessibility role description, taken from a string resource, to the default node
 * info so that screen readers announce the view's role.
 */
package study.view

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import com.dratetia.study.R
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class StudyActionAccessibilityDelegate(
    private val view: View
) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(
        v: View, info: AccessibilityNodeInfoCompat
    ) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        info.setRoleDescription(view.context.resources.getString(R.string.a11y_study_action_button))
    }
}
