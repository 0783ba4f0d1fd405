/*
 * Draws a 5 px underline in one colour under the characters [start, end) on each text line they
 * touch. Widths are measured with the Paint passed to drawBackground, not with layout positions.
 * The start x depends on the gravity: centred and right-aligned gravities derive it from right and
 * the line's measured text width, and any other gravity starts at 1.
 */
package app.content.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan
import android.view.Gravity

class UnderlineBackgroundSpan(underlineColor: Int, private val start: Int, private val end: Int, private val gravity: Int, solidBackgroundColorOne: Int) : LineBackgroundSpan {
    private val paint = Paint()
    private val noColor = underlineColor == 0

    init {
        paint.color = underlineColor
        paint.strokeWidth = 5f
        paint.style = Paint.Style.FILL
    }

    private fun hasTrailingBreak(text: CharSequence, start: Int, end: Int) =
            text.subSequence(start, end).endsWith(" ") || text.subSequence(start, end).endsWith("\n")

    override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
                                text: CharSequence, start: Int, end: Int, lnum: Int) {
        if (this.end < start) return
        if (this.start > end) return
        try {
            var x = when (gravity) {
                // Centred lines use x = (right - line width) / 2, leaving a trailing space or
                // newline out of the width; for example, right 1000 and width 400 give 300. The
                // right-aligned case uses right - width.
                Gravity.CENTER_HORIZONTAL, Gravity.CENTER, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 65 -> (right - if (hasTrailingBreak(text, start, end)) paint.measureText(text.subSequence(start, end - 1).toString()) else paint.measureText(text.subSequence(start, end).toString())) / 2
                Gravity.RIGHT, Gravity.END, Gravity.TOP or Gravity.RIGHT, Gravity.TOP or Gravity.END -> (right - if (hasTrailingBreak(text, start, end)) paint.measureText(text.subSequence(start, end - 1).toString()) else paint.measureText(text.subSequence(start, end).toString()))
                else -> 1.0f
            }

            // When the span starts on this line, x moves past the text that comes before it.
            if (this.start >= start) {
                val leadingSpace = this.start
                x += paint.measureText(text.subSequence(start, leadingSpace).toString())
            }
            // The underline length is the measured width of the span clipped to this line, with a
            // trailing space or newline dropped when present.
            val endX = if (hasTrailingBreak(text, start, end))
                paint.measureText(text.subSequence(Math.max(start, this.start), Math.min(end - 1, this.end)).toString())
            else
                paint.measureText(text.subSequence(Math.max(start, this.start), Math.min(end, this.end)).toString())
            canvas.drawLine(x, bottom.toFloat(), x + endX, bottom.toFloat(), this.paint)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
