/*
 * An image view that keeps a checked flag, toggles it on click and exposes it to drawables as
 * state_checked. performClick calls toggle, which goes through setChecked; setChecked refreshes
 * the drawable state and calls the listener. The notifying flag blocks a nested listener call when
 * the listener itself changes the state.
 */
package com.dratetia.study.ui.new_ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * Simplified version of android.widget.CompoundButton
 */

class StudyFeedbackCheckableImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {
    private var checked = false

    var onCheckedChangeListener: OnCheckedChangeListener? = null

    private var notifying = false

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves extra room for CHECKED_STATE_SET so that mergeDrawableStates can append
        // state_checked when the view is checked.
        val drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)
        if (isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    override fun performClick(): Boolean {
        toggle()
        // Toggles before calling super, so the click listener already sees the new state.
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
            // A change made from inside the listener is stored and drawn but not reported again.
            if (notifying) return
            notifying = true
            onCheckedChangeListener?.onCheckedChanged(this, this.checked)
            notifying = false
        }
    }

    override fun toggle() {
        isChecked = !checked
    }

    /**
     * Interface definition for a callback to be invoked when the checked state of this view changed.
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View, isChecked: Boolean)
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked
        )
    }
}
