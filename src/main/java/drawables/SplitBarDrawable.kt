/*
 * Paints its bounds as two stacked rectangles: a top band whose pixel height comes from setHeight,
 * and a bottom part that fills the rest. Each part has its own Paint, so setTopColor and
 * setBottomColor change one color without touching the other. setAlpha applies to both paints.
 */
package drawables

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A bar with a top and bottom portion that can be individually colored
 */
class SplitBarDrawable : Drawable() {

    private var topColor = 0xFFEEEEEE.toInt()
    private var bottomColor = Color.WHITE
    /**
     * Height of the top band in pixels, measured down from bounds.top; at 0 only the bottom part
     * is drawn.
     */
    private var height = 0


    private val topPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = topColor
        style = Paint.Style.FILL
    }
    private val bottomPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = bottomColor
        style = Paint.Style.FILL
    }

    fun setBottomColor(newColor: Int) {
        if (newColor != bottomColor) {
            bottomColor = newColor
            bottomPaint.color = newColor
            invalidateSelf()
        }
    }

    fun setTopColor(newColor: Int) {
        if (newColor != topColor) {
            topColor = newColor
            topPaint.color = newColor
            invalidateSelf()
        }
    }

    fun setHeight(newHeight: Int) {
        if (height != newHeight) {
            height = newHeight
            invalidateSelf()
        }
    }

    /**
     * With bounds from top 0 to bottom 100 and height 30, the top band covers 0 to 30 and the
     * bottom part 30 to 100. The bottom part is drawn only while bounds.bottom lies below the end
     * of the band.
     */
    override fun draw(canvas: Canvas) {
        if (height > 0) {
            canvas.drawRect(
                    bounds.left.toFloat(),
                    bounds.top.toFloat(),
                    bounds.right.toFloat(),
                    bounds.top + height.toFloat(), topPaint)
        }
        if (bounds.bottom > bounds.top + height) {
            canvas.drawRect(
                    bounds.left.toFloat(),
                    bounds.top + height.toFloat(),
                    bounds.right.toFloat(),
                    bounds.bottom.toFloat(), bottomPaint)
        }
    }

    /**
     * setAlpha always gives both paints the same alpha, so reading it from the bottom paint is
     * enough.
     */
    override fun getAlpha(): Int =
            bottomPaint.alpha

    override fun setAlpha(alpha: Int) {
        topPaint.alpha = alpha
        bottomPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Not supported. Use setTopColor etc
    }

    override fun getOpacity(): Int =
            PixelFormat.TRANSLUCENT

    companion object
}
