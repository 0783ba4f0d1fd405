/*
 * ConstraintLayout that reports each focus change to an optional callback, passing the gain flag
 * and direction after the base class has handled it. It holds one callback, and setting a new one
 * replaces the old.
 */
package com.melvivik.audiobook.ui.customviews

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class CustomConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var focusChangeListener: ((Boolean, Int)-> Unit)? = null

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        focusChangeListener?.invoke(gainFocus, direction)
    }

    fun setFocusChangeListener(action: (Boolean, Int) -> Unit) {
        focusChangeListener = action
    }
}
