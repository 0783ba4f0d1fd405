/*
 * Draws a filled rectangle behind each visible line of text in a color that can change at runtime,
 * then lets the normal text drawing run on top. Setting textHighlightColor updates the lazily
 * built paint and requests a redraw, but only when the value actually changes. onDraw skips the
 * rectangles entirely while the color is fully transparent, which is the default.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView-derived class that draws a highlight background for each line of text.<br></br><br></br>
 *
 * The highlight/background color can be changed at runtime.
 */
internal open class HighlightTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    @ColorInt
    var textHighlightColor: Int = Color.TRANSPARENT
        set(value) {
            if (field != value) {
                field = value
                backgroundPaint.color = value
                invalidate()
            }
        }

    /**
     * Built on first use from the current highlight color; after that, only the textHighlightColor
     * setter changes its color.
     */
    private val backgroundPaint by lazy(BackgroundPaintFactory())

    override fun onDraw(canvas: Canvas) {
        if (Color.alpha(textHighlightColor) > 0) {
            val fontMetrics = paint.fontMetrics
            val count = Math.min(lineCount, maxLines)

            (0 until count).forEach { index ->
                val lineBaseline = layout.getLineBaseline(index).toFloat()
                // Each rectangle spans from the baseline plus the (negative) font ascent to the
                // baseline plus descent and lineSpacingExtra, shifted down by the top padding; the
                // right edge adds both horizontal paddings.
                canvas.drawRect(
                    layout.getLineLeft(index),
                    paddingTop + lineBaseline + fontMetrics.ascent,
                    paddingStart + layout.getLineRight(index) + paddingEnd,
                    paddingTop + lineBaseline + fontMetrics.descent + lineSpacingExtra,
                    backgroundPaint
                )
            }
        }

        // Called last so the text is painted over the rectangles.
        super.onDraw(canvas)
    }

    private inner class BackgroundPaintFactory : () -> Paint {
        override fun invoke(): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = textHighlightColor
            }
        }
    }

    companion object
}
