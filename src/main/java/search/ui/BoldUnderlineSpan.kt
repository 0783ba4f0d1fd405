/*
 * Draws a span's text with the host paint and then strokes a dashed horizontal line a fixed
 * distance below it, in a color taken from the theme. The constructor reads the sizes and the
 * color once into the span's own stroke paint. draw reuses a single Path on every call, and
 * getSize reports the plain text width, so the line covers exactly the measured text.
 */
package search.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.style.ReplacementSpan
import com.dratetia.ada.search2.R
import search.ui.SearchViewUtils.resolveThemeColor

internal class BoldUnderlineSpan(context: Context) : ReplacementSpan() {

    private val paint = Paint()
    private val path = Path()
    private val separation: Float

    init {
        separation = context.resources.getDimensionPixelSize(R.dimen.search_underline_separation)
            .toFloat()

        paint.color = resolveThemeColor(context, R.attr.searchBoldDottedline)
        paint.style = Paint.Style.STROKE
        // Dash intervals are the on-length from resources followed by an off-length of 0, with
        // phase 0.
        paint.pathEffect = DashPathEffect(
            floatArrayOf(
                context.resources.getDimensionPixelSize(R.dimen.search_underline_interval_on)
                    .toFloat(),
                0.toFloat()
            ), 0.toFloat()
        )
        paint.strokeWidth =
            context.resources.getDimensionPixelSize(R.dimen.search_underline_width).toFloat()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val yPos = y.toFloat()
        canvas.drawText(text, start, end, x, yPos, paint)

        val rectWidth = paint.measureText(text.subSequence(start, end).toString())
        // The line sits below the baseline by the gap between the font's bottom and its descent,
        // plus the separation; with bottom 6, descent 5 and separation 2 it lands 3 px under the
        // baseline.
        val offsetY = paint.fontMetrics.bottom - paint.fontMetrics.descent + separation

        path.reset()
        path.moveTo(x, yPos + offsetY.toFloat())
        path.lineTo(rectWidth + x, yPos + offsetY.toFloat())

        // Uses the span's own stroke paint; the paint parameter shadows it and is used only for
        // the text.
        canvas.drawPath(path, this.paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return paint.measureText(text, start, end).toInt()
    }

    companion object
}
