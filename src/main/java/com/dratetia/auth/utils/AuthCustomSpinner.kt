/*
 * Tracks the same click-then-focus-return sequence that marks a closed dropdown. It only clears
 * its own flag and notifies no one. Callers can read the flag through isClickPending.
 */
package com.dratetia.auth.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class AuthCustomSpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {

    /**
     * The interface declares no members.
     */
    interface OnSpinnerEventsListener

    private var clickPending = false

    fun isClickPending(): Boolean {
        return clickPending
    }

    fun clearClickPending() {
        clickPending = false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isClickPending() && hasFocus) {
            clearClickPending()
        }
    }

    override fun performClick(): Boolean {
        clickPending = true

        return super.performClick()
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        // The listener is not kept.
    }
}
