/*
 * Text view that paints a filled rectangle behind each shown line in textHighlightColor, then lets
 * AppCompatTextView draw the text on top. Setting the color updates the shared paint and redraws
 * the view, and onDraw skips the rectangles while the color's alpha is zero.
 */
package com.dratetia.ada.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class HighlightTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Built on first use from the current highlight color; the setter below also touches it, so
     * the first color change builds it.
     */
    private val backgroundPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = textHighlightColor
        }
    }

    var textHighlightColor: Int = Color.TRANSPARENT
        set(value) {
            if (field != value) {
                field = value
                backgroundPaint.color = value
                invalidate()
            }
        }

    override fun onDraw(canvas: Canvas) {
        // Only draw the highlight when the color is not fully transparent
        if ((textHighlightColor shr 24 and 0xFF) > 0) {
            val metrics = paint.fontMetrics;
            // Lines past maxLines get no rectangle, so hidden lines of a truncated view stay
            // unhighlighted.
            val lineToDraw = Math.min(lineCount, maxLines)
            for (i in 0 until lineToDraw) {
                val baseLine = layout.getLineBaseline(i)
                // Each rectangle runs from the font ascent above the line's baseline down to the
                // descent plus lineSpacingExtra, shifted down by the top padding.
                canvas.drawRect(
                    layout.getLineLeft(i),
                    paddingTop + baseLine + (metrics.ascent),
                    paddingStart + layout.getLineRight(i) + paddingEnd,
                    paddingTop + baseLine + metrics.descent + lineSpacingExtra,
                    backgroundPaint
                )
            }
        }

        // Runs last so the text lands over the rectangles.
        super.onDraw(canvas)
    }

    companion object
}
