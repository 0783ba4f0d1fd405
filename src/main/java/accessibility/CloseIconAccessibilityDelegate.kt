package accessibility

import android.view.View
import android.widget.Button
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** Makes a screen reader announce the close icon as a button, read by its content description. */
class CloseIconAccessibilityDelegate(private val icon: View) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.className = Button::class.java.name
        info.contentDescription = icon.contentDescription
        info.isClickable = true
    }
}
