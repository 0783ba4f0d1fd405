/*
 * Gives views a button role description for accessibility services by installing an
 * AccessibilityDelegateCompat whose node-info hook adds a localized role string. Each call
 * replaces any delegate already set on the view.
 */
package app.util2

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.altair.sdk.R

fun setButtonRole(view: View) {
    ViewCompat.setAccessibilityDelegate(
        view,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View, info: AccessibilityNodeInfoCompat
            ) {
                // The super call fills in the default node info first, so only the role is layered
                // on top.
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The string is read from resources on each node initialization, so it follows the
                // current configuration.
                info.setRoleDescription(
                    view.context.resources.getString(R.string.cite_accessibility_role_button)
                )
            }
        }
    )
}

/**
 * Same role as setButtonRole, with contentDescription passed to setContentDescription after it, including null.
 */
fun setButtonRoleWithDescription(view: View, contentDescription: String?) {
    ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // The class name is cleared, so the node carries no widget class, only the role
            // description set next.
            info.setClassName(null)
            info.setRoleDescription(
                view.context.resources.getString(R.string.cite_accessibility_role_button)
            )
            info.setContentDescription(contentDescription)
        }
    })
}
