/*
 * Image view that keeps a checked flag, flips it on each click and exposes it as the platform
 * state_checked drawable state so that selector drawables can reflect it. The listener getter and
 * setter do nothing: no listener is stored or notified.
 */
package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle), Checkable {

    private var checked = false
    private var suppressRefresh = false

    fun getOnCheckedChangeListener(): OnCheckedChangeListener? = null

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * Reserves a slot for state_checked before the base class fills the array, then merges it in
     * only while checked.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState =
            super.onCreateDrawableState(extraSpace + checkedStateSet.size)

        if (isChecked) {
            mergeDrawableStates(drawableState, checkedStateSet)
        }

        return drawableState
    }

    override fun performClick(): Boolean {
        toggle()

        return super.performClick()
    }

    /**
     * Refreshes drawable state only when the value actually changes; setting the current value
     * again does nothing.
     */
    override fun setChecked(checked: Boolean) {
        if (checked != isChecked) {
            this.checked = checked
            refreshDrawableState()
            if (suppressRefresh) return
            suppressRefresh = false
        }

    }

    override fun toggle() {
        setChecked(!checked)
    }

    interface OnCheckedChangeListener

    companion object {

        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }
}
