/*
 * After a layout pass, enables auto-sizing of the price text when its last line is ellipsized, so
 * the text can shrink to fit.
 */
package com.dratetia.aqua.mojo

import android.view.ViewTreeObserver
import androidx.core.widget.TextViewCompat

class EllipsisLayoutListener(
    private val observer: ViewTreeObserver,
    private val fragment: SeeAllFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (!observer.isAlive) return
        // The listener is removed first, so the check runs only once even if layout repeats.
        observer.removeOnGlobalLayoutListener(this)

        fragment.binding?.priceText?.layout?.let { layout ->
            // Only when the last line of the text is ellipsized
            if (layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(fragment.binding?.priceText!!, 1)
            }
        }
    }
}
