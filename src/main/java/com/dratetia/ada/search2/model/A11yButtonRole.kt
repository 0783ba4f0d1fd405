package com.dratetia.ada.search2.model

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.util2.setButtonRole

/** The search rows' button role: the reader's setButtonRole in the extension form the rows call. */
fun View.setA11yButtonRole() = setButtonRole(this)

/** Announces the view with the given role (a heading, a checkbox ...), as setButtonRole does for buttons. */
fun View.setA11yRole(roleDescription: String) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.roleDescription = roleDescription
        }
    })
}
