/*
 * Fills its bounds with an anti-aliased oval in one solid color, which callers change through
 * setColor. Alpha goes to the same Paint, and color filters are ignored.
 */
package drawables

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A simple drawable which draws an oval, optimized for easy changing of color
 */
class OvalColorDrawable : Drawable() {

    private var color = Color.WHITE

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@OvalColorDrawable.color
        style = Paint.Style.FILL
    }

    /**
     * Redraws only when the color actually changes, so repeated calls with the same value trigger
     * no invalidation.
     */
    fun setColor(newColor: Int) {
        if (newColor != color) {
            color = newColor
            paint.color = newColor
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawOval(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat(), paint)
    }

    override fun getAlpha(): Int =
            paint.alpha

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Not supported. Use setColor()
    }

    /**
     * Always reports translucent, since the corners outside the oval stay unpainted.
     */
    override fun getOpacity(): Int =
            PixelFormat.TRANSLUCENT

    companion object
}
