package com.melvivik.vegareader.view

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * The page field's accessibility delegate while the go-to-page screen is open: the field is
 * announced as the focusable input of the screen.
 */
internal class GotoEditFocusDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isFocusable = true
    }
}

/**
 * The page field's accessibility delegate after a page was not found: accessibility focus goes back
 * to the field, so the next entry replaces the rejected one.
 */
internal class GotoFocusDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isFocusable = true
        info.isAccessibilityFocused = true
    }
}
