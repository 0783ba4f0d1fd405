/*
 * Shows either a running pulse frame animation or a static pulse icon, each in a default or a
 * purple variant chosen by a boolean. setPulsing records whether to animate and calls updatePulse
 * only when that state changes. updatePulse then loads and starts the animation drawable, or stops
 * it and sets the static icon. The animation drawable is loaded once and reused on later starts.
 * The init block runs updatePulse while animating is false, so a new view shows the default static
 * icon.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.media.R

class AnimatedPulseView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * The pulsing state last requested through setPulsing; it starts false.
     */
    private var animating = false
    /**
     * Stays null if the loaded resource is not an AnimationDrawable, and then starting leaves the
     * current image unchanged.
     */
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Only init reads this property; setPulsing takes its own flag argument and does not write it.
     */
    var amazonPollyEnabled:Boolean = false
    init {
        scaleType = ScaleType.CENTER_INSIDE
        updatePulse(amazonPollyEnabled)
    }

    @Synchronized
    private fun updatePulse(isAmazonPollyEnabled:Boolean) {
        if (animating) {
            if (animationDrawable == null) {
                val drawable = ContextCompat.getDrawable(context, if(isAmazonPollyEnabled) PULSE_ICON_PURPLE else PULSE_ICON)
                if (drawable is AnimationDrawable) {
                    animationDrawable = drawable
                }
            }
            animationDrawable?.let {
                setImageDrawable(it)
                it.start()
            }
        } else {
            // A safe call, since nothing may have been loaded yet.
            animationDrawable?.stop()
            setImageResource(if(isAmazonPollyEnabled) PULSE_ICON_PURPLE_1_24DP else PULSE_ICON_1_24DP)
        }
    }

    fun setPulsing(animate: Boolean, amazonPollyEnabled:Boolean) {
        // Only a change of pulsing state reaches updatePulse. Otherwise, when not pulsing, just the
        // static icon for the given color is set.
        if (animate != animating) {
            // For example, setPulsing(true, false) from idle starts the animation, and repeating
            // that call does nothing.
            animating = animate
            updatePulse(amazonPollyEnabled)
        } else if (!animate) {
            setImageResource(if(amazonPollyEnabled) PULSE_ICON_PURPLE_1_24DP else PULSE_ICON_1_24DP)
        }
    }

    companion object {
        private val PULSE_ICON = R.drawable.ic_animated_pulse
        private val PULSE_ICON_1_24DP = R.drawable.ic_animated_pulse_1_24dp
        private val PULSE_ICON_PURPLE = R.drawable.ic_animated_pulse_purple
        private val PULSE_ICON_PURPLE_1_24DP = R.drawable.ic_animated_pulse_purple_1_24dp
    }
}
