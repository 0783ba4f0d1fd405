/*
 * A Spinner that reports opening and closing to a SpinnerEventsListener. performClick marks it
 * opened before the dropdown shows. When the spinner's window then regains focus, the dropdown is
 * treated as closed.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Custom Spinner that detects if it was clicked or not
 */
@Suppress("AccessorLikeMethodIsUnit")
class StudySpinnerView : AppCompatSpinner {
    private var opened = false
    private var listener: SpinnerEventsListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun isOpened(): Boolean {
        return opened
    }

    /**
     * Resets the flag and notifies the listener; it makes no call that hides the dropdown.
     */
    fun dismissSpinner() {
        opened = false
        listener?.onSpinnerClosed(this)
    }

    /**
     * Only a focus gain after an open counts as a close, so focus changes while the spinner is
     * closed are ignored.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (isOpened() && hasWindowFocus) {
            dismissSpinner()
        }
    }

    override fun performClick(): Boolean {
        // register that the Spinner was opened so we have it in the onWindowFocusChanged
        opened = true
        listener?.onSpinnerOpened(this)
        return super.performClick()
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: SpinnerEventsListener?) {
        listener = onSpinnerEventsListener
    }

    interface SpinnerEventsListener {
        fun onSpinnerOpened(spin: Spinner)
        fun onSpinnerClosed(spin: Spinner)
    }
}
