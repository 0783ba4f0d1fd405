/*
 * Exposes a SeekBar's integer progress as a float spread linearly over floatMin..floatMax, with
 * the bounds read from XML attributes at construction or set later in code.
 */
package com.dratetia.aquila.media.uca.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import com.dratetia.aquila.media.R

@SuppressLint("AppCompatCustomView")
class FloatSeekBar(context: Context, attrs: AttributeSet) : SeekBar(context, attrs) {

    private val tag = "FloatSeekBar"
    var floatMin = 0.0f
        private set
    var floatMax = 1.0f
        private set

    init {
        loadAttributes(attrs)
    }

    private fun loadAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatSeekBar)
        // Only attributes actually set in XML are visited, so absent ones keep the defaults 0 and
        // 1.
        for (i in 0..typedArray.indexCount - 1) {
            val styleable = typedArray.getIndex(i)
            if (styleable == R.styleable.FloatSeekBar_floatMax) {
                floatMax = typedArray.getFloat(R.styleable.FloatSeekBar_floatMax, 1.0f)
            } else if (styleable == R.styleable.FloatSeekBar_floatMin) {
                floatMin = typedArray.getFloat(styleable, 0f)
            }
        }
        typedArray.recycle()
    }

    /**
     * Changes only the float range; the inherited integer max, which sets the number of steps,
     * stays as it is.
     */
    fun setMax(max: Float) {
        floatMax = max
    }

    fun setMin(min: Float) {
        floatMin = min
    }

    // Maps the integer progress onto the range floatMin..floatMax
    var value: Float
        get() = floatMin + (progress.toFloat() / max.toFloat()) * (floatMax - floatMin)
        set(value) {
            // With floatMin 0, floatMax 1 and max 100, a value of 0.505 gives 50.5, which is
            // truncated to progress 50.
            progress = ((value - floatMin) / (floatMax - floatMin) * max).toInt()
        }
}
