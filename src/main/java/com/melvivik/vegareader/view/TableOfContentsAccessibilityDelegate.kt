/*
 * Adds the heading flag to the accessibility node of the view it is attached to, so screen readers
 * can reach it by heading navigation.
 */
package com.melvivik.vegareader.view

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** The contents panel's title (TableOfContentsFragment): announced as a heading. */
class TableOfContentsAccessibilityDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        // The base call fills in the node's default info first, so the heading flag is added on
        // top of it.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isHeading = true
    }
}
