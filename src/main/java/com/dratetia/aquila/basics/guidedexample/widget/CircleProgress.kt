/*
 * Draws a stroked ring and, inside it, a filled disc whose radius grows with the progress value.
 * Both colours come from XML attributes and fall back to the same colour resource. Assigning
 * progress triggers a redraw.
 */
package com.dratetia.aquila.basics.guidedexample.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dratetia.aquila.basics.R

class CircleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Cached from the view's width in onLayout. Both circles are centred at (width/2, width/2), so
     * the height is never consulted.
     */
    private var width = 0
    private var borderPaint: Paint? = null
    private var fillPaint: Paint? = null
    private val borderWidth = 4f

    var progress: Int = 0
        set(value) {
            field = value
            // Redraws on every assignment, even when the value is unchanged.
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
        val progressFillColour =
            a.getColor(R.styleable.CircleProgress_circle_progress_filled_color,
                ContextCompat.getColor(context, R.color.circle_progress)
            )

        val progressBorderColour =
            a.getColor(R.styleable.CircleProgress_circle_progress_border_color,
                ContextCompat.getColor(context, R.color.circle_progress)
            )

        // The typed array must be recycled once both colours have been read from it.
        a.recycle()

        borderPaint = Paint()
        borderPaint?.color = progressBorderColour
        borderPaint?.style = Paint.Style.STROKE
        borderPaint?.strokeWidth = borderWidth

        fillPaint = Paint()
        fillPaint?.color = progressFillColour
        fillPaint?.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Outer ring, then a filled circle whose radius scales with progress (0..100)
        val radius = width / 2 - borderWidth
        val cx = (width / 2).toFloat()
        canvas.drawCircle(cx, cx, radius, borderPaint!!)
        val progress = progress

        if (progress != 0) {
            // For example, width 100 and progress 50 give a ring radius of 46 and a disc radius of
            // 23. Progress 0 skips the disc entirely.
            val circleRadius = (width / 2 - borderWidth) * (progress / 100.0f)
            canvas.drawCircle(cx, cx, circleRadius, fillPaint!!)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        this.width = getWidth()
    }
}
