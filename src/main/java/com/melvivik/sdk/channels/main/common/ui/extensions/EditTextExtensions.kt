/*
 * Reports text-selection changes by installing an accessibility delegate that watches for
 * selection-changed events and passes the current selection bounds. Removing the listener clears
 * the delegate, which also drops any other delegate set on the view.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText

fun EditText.removeSelectionChangedListener() {
    accessibilityDelegate = null
}

fun EditText.setSelectionChangedListener(onSelectionChangedListener: (start: Int, end: Int) -> Unit) {
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun sendAccessibilityEvent(host: View, eventType: Int) {
            // Calling super keeps normal accessibility event dispatch.
            super.sendAccessibilityEvent(host, eventType)
            if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
                onSelectionChangedListener(selectionStart, selectionEnd)
            }
        }
    }
}
