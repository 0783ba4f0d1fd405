/*
 * Reports when this spinner's dropdown closes. performClick sets a pending flag as the dropdown
 * opens. When the window regains focus while that flag is set, the flag is cleared and the
 * registered listener's onSpinnerClosed is called once.
 */
package com.dratetia.auth.signinhelp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

class CountryCodeSpinner : Spinner {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    /**
     * Set on each click and cleared only when the close is dispatched, so focus changes without a
     * prior click are ignored.
     */
    private var clickPending: Boolean = false

    private fun isClickPending() = clickPending

    private var spinnerEventsListener: OnSpinnerEventsListener? = null

    interface OnSpinnerEventsListener {
        fun onSpinnerClosed(spin: Spinner)
    }

    private fun dispatchSpinnerClosed() {
        clickPending = false
        spinnerEventsListener?.onSpinnerClosed(this)
    }

    /**
     * The check for hasWindowFocus means losing focus while the dropdown opens does nothing; only
     * the later return of focus counts as a close.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (isClickPending() && hasWindowFocus) {
            dispatchSpinnerClosed()
        }
    }

    override fun performClick(): Boolean {
        clickPending = true
        return super.performClick()
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        spinnerEventsListener = onSpinnerEventsListener
    }
}
