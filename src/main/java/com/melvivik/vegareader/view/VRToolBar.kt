/*
 * Toolbar whose touches are reported as unhandled, so they pass on instead of stopping at the bar.
 * @JvmOverloads supplies the constructors that layout inflation calls.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar

// Toolbar that never handles touch events itself
class VRToolBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    override fun onTouchEvent(ev: MotionEvent?) = false
}
