package com.dratetia.aquila.common.ui.widget.image

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image View that maintains item "checked" state that might be used for toggling image view appearance or image view
 * source (e.g. CheckBox/RadioButton/CheckedTextView)
 */
class CheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    companion object {
        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }

    private var checked = false
    private var notifying = false

    /**
     * Interface definition for a callback to be invoked when the checked state
     * of this view changed.
     */
    interface OnCheckedChangeListener {

        /**
         * Called when item view check state's changed
         */
        fun onCheckedChanged(view: View, isChecked: Boolean)
    }

    var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * When broadcast is false, the checked state and drawable state change but
     * onCheckedChangeListener is not called. Passing the current value does nothing on either
     * path.
     */
    fun updateChecked(checked: Boolean, broadcast: Boolean) {
        if (broadcast) {
            setChecked(checked)
        } else {
            if (checked != this.checked) {
                this.checked = checked
                // Update the drawable state without notifying the listener
                refreshDrawableState()
            }
        }
    }

    /**
     * Allows for styling the [AppCompatImageView] based on its checkable state
     */
    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot so that merging state_checked fits into the array returned by
        // super.
        val drawableState = super.onCreateDrawableState(extraSpace + checkedStateSet.size)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    override fun performClick(): Boolean {
        // The toggle runs before super.performClick, so click listeners already see the new
        // checked state.
        toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()

            // Avoid infinite recursions if setChecked() is called from a listener
            if (notifying) {
                return
            }
            // A setChecked call made from inside the listener still updates checked and the
            // drawable state. Only its own callback is skipped.
            notifying = true
            onCheckedChangeListener?.onCheckedChanged(this, this.checked)
            notifying = false
        }
    }

    override fun toggle() {
        // Calling setChecked() here is OK as it calls refreshDrawableState() internally
        isChecked = !checked
    }
}
