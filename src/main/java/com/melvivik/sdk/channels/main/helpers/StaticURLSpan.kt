/*
 * Draws a fixed link string in place of whatever text the span covers, using its own underlined
 * paint in the link color and size. The text bounds are measured once at construction. getSize
 * reuses them for width and line metrics, and draw writes the text at the given baseline, ignoring
 * the passed text and paint.
 */
package com.melvivik.sdk.channels.main.helpers

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.style.ReplacementSpan
import com.melvivik.sdk.channels.main.utils.extensions.dpToPx

class StaticURLSpan(
    val text: String,
    val url: String
) : ReplacementSpan() {
    private val rect = Rect()
    private val paint = Paint()

    init {
        paint.typeface = Typeface.DEFAULT
        // Size must be set before getTextBounds, because the measured bounds depend on it.
        paint.textSize = LINK_TEXT_SIZE_DP.dpToPx
        paint.getTextBounds(text, 0, text.length, rect)
        paint.color = LINK_COLOR.toInt()
        // Assigning flags replaces any flags already set on this paint.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
    }

    override fun draw(
        canvas: Canvas,
        intext: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        inpaint: Paint
    ) {
        canvas.drawText(text, x, y.toFloat(), paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        fm?.apply {
            top = rect.top
            bottom = rect.bottom
        }

        return rect.right
    }
}
