/*
 * Makes a view pulse by scaling it between 1 and 1.2 in both axes until stopRipple() or detachment
 * ends it.
 */
package com.dratetia.aquila.common.ui.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A hotspot pin that pulses: startRipple() scales it up and back while it stays attached.
 */
class RippleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var ripple: ObjectAnimator? = null

    fun startRipple() {
        // A running pulse is kept, so repeated calls don't stack animators on the same view.
        if (ripple?.isRunning == true) return
        ripple = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.2f),
            PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.2f)
        ).apply {
            duration = 600L
            // Reverse mode with infinite repeat grows for 600 ms and shrinks for 600 ms, giving
            // one pulse every 1.2 s.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stopRipple() {
        ripple?.cancel()
        ripple = null
        // Cancelling leaves the scale wherever the animation stopped, so it is set back to 1.
        scaleX = 1f
        scaleY = 1f
    }

    override fun onDetachedFromWindow() {
        stopRipple()
        super.onDetachedFromWindow()
    }
}
