/*
 * Draws a row background made of an optional solid fill plus optional 1 dp lines along the top and
 * bottom edges. Each setter stores a flag and invalidates. draw checks the fill first, so the
 * lines are painted over it.
 */
package solmetia

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

class DividerDrawable(private val context: Context) : Drawable() {

    private var bottomDivider = true
    private var topDivider = false
    private var showBackground = true
    /**
     * One dip converted to pixels for the current display, for example 2.0 at density 2.
     */
    private val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.resources.displayMetrics)

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFDDDDDD.toInt()
        style = Paint.Style.STROKE
        strokeWidth = this@DividerDrawable.strokeWidth
        strokeCap = Paint.Cap.ROUND
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.FILL
    }

    fun setShowBackground(value: Boolean) {
        showBackground = value
        invalidateSelf()
    }

    fun setBottomDivider(value: Boolean) {
        bottomDivider = value
        invalidateSelf()
    }

    fun setTopDivider(value: Boolean) {
        topDivider = value
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        val right = bounds.right.toFloat()
        val left = bounds.left.toFloat()

        if (showBackground) canvas.drawRect(left, top, right, bottom, fillPaint)

        if (bottomDivider) {
            // Shifting by half the stroke keeps the whole line inside the bounds. With a 2 px
            // stroke and bottom 100, the line is centred at 99 and covers 98 to 100.
            val y = bottom - (strokeWidth / 2)
            canvas.drawLine(left, y, right, y, linePaint)
        }

        if (topDivider) {
            val y = top + (strokeWidth / 2)
            canvas.drawLine(left, y, right, y, linePaint)
        }
    }

    /**
     * setAlpha gives both paints the same value, so the line paint's alpha stands for both.
     */
    override fun getAlpha(): Int = linePaint.alpha

    override fun setAlpha(alpha: Int) {
        linePaint.alpha = alpha
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object
}
