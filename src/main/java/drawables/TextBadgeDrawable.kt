/*
 * Draws a string as a small badge: bold text on a filled rounded rectangle. The constructor
 * converts the dp padding and corner radius and the sp text size into pixels. It then measures the
 * text and stores an intrinsic size. draw fills the bounds and places the text inside the padding.
 */
package drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils

class TextBadgeDrawable(
    private val context: Context,
    private val text: String,
) : Drawable() {

    /**
     * Colors are ARGB values kept as Long and narrowed with toInt() when given to a Paint, which
     * keeps the same 32 bits.
     */
    private val textColor = 0xffffffffu.toLong()
    private val backgroundColor = 0x99000000.toLong()
    private val textSize: Int = 14
    private val paddingDp: Int = 4
    private val cornerDp: Int = 2

    private var width: Int = 0
    private var height: Int = 0

    private val padding: Float
    private val cornerRadius: Float
    private val textPaint: Paint
    private val backgroundPaint: Paint
    init {

        val density = context.resources.displayMetrics.density
        val scaledDensity = context.resources.displayMetrics.scaledDensity


        padding = paddingDp * density
        cornerRadius = cornerDp * density

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.DEFAULT_BOLD
            textSize = this@TextBadgeDrawable.textSize * scaledDensity
            color = textColor.toInt()
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = this@TextBadgeDrawable.backgroundColor.toInt()
        }

        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        // The size is the measured text bounds plus padding on both sides. At density 2 the
        // padding is 8 px, so text measuring 40 by 20 px gives a badge of 56 by 36.
        height = (bounds.height() + padding + padding).toInt()
        width = (bounds.width() + padding + padding).toInt()
    }


    override fun draw(canvas: Canvas) {
        // Empty text draws nothing, although the intrinsic size is still twice the padding in each
        // direction.
        if (!TextUtils.isEmpty(text)) {

            canvas.drawRoundRect(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat(),
                cornerRadius,
                cornerRadius,
                backgroundPaint
            )

            // The baseline sits one padding above the end of the intrinsic height, measured from
            // bounds.top rather than from bounds.bottom.
            canvas.drawText(
                text,
                bounds.left + padding,
                bounds.top + height  - padding ,
                textPaint
            )
        }
    }

    override fun setAlpha(alpha: Int) {
        // Do nothing
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Do nothing
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }
}
