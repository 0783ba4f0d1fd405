/*
 * Accessibility delegate that announces a view as a chapter heading and marks the host
 * non-clickable whenever its node info or its events are populated.
 */
package app.ui

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.ada.notebook.R

class ChapterHeadingAccessibilityDelegate(private val view: View) :
    AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Changes the host view itself, not only the node being built.
        host.isClickable = false
        info.setRoleDescription(view.resources.getString(R.string.ally_chapter_heading))
    }

    override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
        super.onPopulateAccessibilityEvent(host, event)
        // Repeated for every event, so clickability is cleared again each time the view reports an
        // accessibility event.
        host?.isClickable = false
    }
}
