package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * Implementation of [Checkable] using an [AppCompatImageView] as the background view.
 */
internal class SearchCheckableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    /**
     * Implement this interface to receive notifications when checked changes.
     */
    interface OnCheckedChangeListener {
        /**
         * Invoked when [setChecked] changes the checked state.
         *
         * @param checkableImageView The implementation of [SearchCheckableImageView].
         * @param isChecked	`true` if it is now checked (else is now not).
         *
         */
        fun onCheckedChanged(checkableImageView: View, isChecked: Boolean)
    }

    /**
     * Indicates if [isChecked] is `true`.
     */
    private var checked = false

    /**
     * Indicates if [setChecked] is broadcasting.
     */
    private var broadcasting = false

    /**
     * @return The [OnCheckedChangeListener] that will receive notifications about change in state.
     */
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * With broadcast, the change goes through setChecked and notifies the listener. Without it,
     * only state and drawables update, and no callback fires.
     */
    fun applyChecked(checked: Boolean, broadcast: Boolean) {
        if (broadcast) {
            isChecked = checked
        } else if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    /**
     * @return `true` if this view is checked.
     */
    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Extra slots are reserved for CHECKED_STATE_SET so merging the checked state fits in the
        // array.
        val drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)

        if (isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }

        return drawableState
    }

    /**
     * {@inheritDoc}
     *
     * Overrides [performClick] to intercept internal logic and invoke [toggle].
     */
    override fun performClick(): Boolean {
        // Toggles before super, so click listeners already see the new state.
        toggle()

        return super.performClick()
    }

    /**
     * Changes the [isChecked] status.
     */
    override fun setChecked(value: Boolean) {
        // Setting the same value does nothing: no refresh and no callback.
        if (value == checked) {
            return
        }

        checked = value

        refreshDrawableState()

        // Guards against re-entry. If the listener calls setChecked, the state still changes but
        // the listener is not called again.
        if (!broadcasting) {
            broadcasting = true

            onCheckedChangeListener?.onCheckedChanged(this, checked)

            broadcasting = false
        }
    }

    /**
     * Alters the [isChecked] status to its complement.
     */
    override fun toggle() {
        isChecked = !checked
    }

    companion object {
        /**
         * Specification for the "checked" state set of drawables.
         */
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
