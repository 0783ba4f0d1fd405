package study.view

import android.view.View
import android.widget.Button
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Accessibility of a deck-type filter chip (StudyChipFilterView): read as a button that can be
 * toggled, checked while the chip is selected.
 */
class ChipTouchDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.className = Button::class.java.name
        info.isCheckable = true
        info.isChecked = host.isSelected
    }
}
