package adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import kotlin.LazyThreadSafetyMode

/**
 * Draws a circular bullet only once, at the first line of the span.
 */
class CircleBulletSpan(
    private val gapWidth: Int = 2,
    private val color: Int = Color.BLACK,
    private val useColor: Boolean = color != Color.BLACK,
    private val radius: Float?,
) : LeadingMarginSpan {

    private val currentPath by lazy(LazyThreadSafetyMode.NONE) { Path() }

    companion object {}

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int,
        top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int,
        first: Boolean, layout: Layout?
    ) {
        // Make sure this is the start of the actual span.
        val spanStart = (text as Spanned).getSpanStart(this)
        // This is called once per line of the paragraph. Only the line that starts at the span's
        // own start draws, so a wrapped item gets one bullet.
        if (start != spanStart) return

        val oldStyle = p.style
        // restoreColor is only read when useColor is true.
        val restoreColor = if (useColor) p.color else 0
        if (useColor) {
            p.color = color
        }
        p.style = Paint.Style.FILL

        if (c.isHardwareAccelerated) {
            // The circle is added once and the path is reused on later draws
            if (currentPath.isEmpty) {
                // The path is centred at the origin and the canvas is moved to each bullet. A null
                // radius gives a path radius of 15 × 1.2 = 18.
                currentPath.addCircle(0f, 0f, radius?.times(1.2f) ?: 15f * 1.2f, Path.Direction.CW)
            }
            // For example, x = 0, gapWidth = 2, dir = 1 and the default radius give 17.
            val bulletX = x + gapWidth + dir * (radius ?: 15f)
            val bulletY = (top + bottom) / 2f
            val checkpoint = c.save()
            c.translate(bulletX, bulletY)
            try {
                c.drawPath(currentPath, p)
            } finally {
                c.restoreToCount(checkpoint)
            }
        } else {
            c.drawCircle(
                x + gapWidth + dir * (radius ?: 15f),
                (top + bottom) / 2f,
                radius ?: 15f,
                p
            )
        }

        if (useColor) {
            p.color = restoreColor
        }
        p.style = oldStyle
    }

    /**
     * With the default radius of 15 and gap 2, this is 30 + 4 = 34 px on every line.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        // Provide space for the bullet + gap
        return (2 * (radius ?: 15f) + gapWidth * 2).toInt()
    }
}
