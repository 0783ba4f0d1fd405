/*
 * Draws a text label on a rounded, filled background. The init block measures the text once and
 * adds padding on each side, and getIntrinsicWidth and getIntrinsicHeight report that size. draw
 * fills whatever bounds the drawable was given and places the text inside them. Sizes are set in
 * dp and sp and scaled by the display metrics when the drawable is created.
 */
package badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils

class BadgeDrawable(
    private val context: Context,
    private val text: String
) : Drawable() {

    /**
     * The colors are ARGB values held as Long so the literals fit, and toInt() turns them into the
     * signed Int that Paint expects.
     */
    private val textColor = 0xFFFFFFFFL
    private val backgroundColor = 0x99000000L

    private var textPaint: Paint
    private var backgroundPaint: Paint

    private val textSize = 14
    private val paddingDp = 4
    private val radiusDp = 2
    private var padding: Float
    private var radius: Float

    private var badgeHeight: Int
    private var badgeWidth: Int

    init {
        val density = context.resources.displayMetrics.density
        val scaledDensity = context.resources.displayMetrics.scaledDensity

        padding =  paddingDp * density
        radius = radiusDp * density

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.textSize = textSize * scaledDensity
        textPaint.color = textColor.toInt()

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = backgroundColor.toInt()

        val rect = Rect()

        textPaint.getTextBounds(text, 0, text.length, rect)
        // For example, with density 2 the padding is 8 px, so text bounds of 40 by 20 give a badge
        // of 56 by 36.
        badgeHeight = (rect.height() + padding + padding).toInt()
        badgeWidth = (rect.width() + padding + padding).toInt()
    }

    override fun draw(canvas: Canvas) {
        // An empty label draws nothing, but its intrinsic size still counts both paddings.
        if (TextUtils.isEmpty(text)) return

        val left = bounds.left.toFloat()
        val top = bounds.top.toFloat()
        val right = bounds.right.toFloat()
        val bottom = bounds.bottom.toFloat()

        canvas.drawRoundRect(left, top, right, bottom, radius, radius, backgroundPaint)
        canvas.drawText(text, left + padding, top + badgeHeight - padding, textPaint)
    }

    override fun getIntrinsicHeight(): Int {
        return badgeHeight
    }

    override fun getIntrinsicWidth(): Int {
        return badgeWidth
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
