package highlight2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text (the bubble label with its padding spaces) on a rounded rectangle of the
 * background colour, in the bubble's text colour. The span keeps the width of its text.
 */
class BubbleSpan(
    private val textColor: Int,
    private val backgroundColor: Int,
    private val cornerRadius: Float
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return Math.round(paint.measureText(text, start, end))
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val width = paint.measureText(text, start, end)
        val oldColor = paint.color
        paint.color = backgroundColor
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), cornerRadius, cornerRadius, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint)
        paint.color = oldColor
    }
}
