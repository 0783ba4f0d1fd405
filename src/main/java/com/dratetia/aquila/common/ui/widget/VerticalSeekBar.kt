/*
 * Makes a horizontal seek bar upright. The superclass measures and lays out with width and height
 * swapped, its drawing is rotated, and touches set the progress from the vertical position.
 */
package com.dratetia.aquila.common.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar drawn bottom to top (the tablet audio player's vertical progress bar): the bar is
 * laid out with width and height swapped, rotated by -90 degrees, and a touch maps its height
 * onto the progress.
 */
class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private var changeListener: OnSeekBarChangeListener? = null

    override fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        changeListener = l
        super.setOnSeekBarChangeListener(l)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measured as if horizontal, then swapped back for the real view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        // With the -90 rotation and this shift, a superclass x lands at screen y = height - x, so
        // progress starts at the bottom.
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        if (event.action == MotionEvent.ACTION_DOWN) changeListener?.onStartTrackingTouch(this)
        val usable = height - paddingTop - paddingBottom
        if (usable > 0 && event.action != MotionEvent.ACTION_CANCEL) {
            // Progress grows from the bottom padding edge. With height 200, padding 10 and 10 and
            // max 100, usable is 180. A touch at y 100 is 90 from the bottom and gives progress
            // 50, and y 5 clamps to 180 for progress 100.
            val fromBottom = (height - paddingBottom - event.y).coerceIn(0f, usable.toFloat())
            progress = (max * fromBottom / usable).toInt()
            changeListener?.onProgressChanged(this, progress, true)
            // Re-runs the swapped size handling so the superclass places the bar for the new
            // progress.
            onSizeChanged(width, height, 0, 0)
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            changeListener?.onStopTrackingTouch(this)
        }
        return true
    }
}
