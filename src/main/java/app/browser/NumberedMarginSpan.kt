/*
 * Draws a paragraph's leading margin: it can fill a background rectangle across the margin less
 * the offset, and on the line where the span begins it draws the number so that it ends offset
 * pixels before the margin edge. The paint's style, color, typeface and alignment are saved before
 * drawing and restored afterwards, so the paragraph text that follows is unaffected. A leading
 * margin of zero or less turns off all drawing but still reserves that width. The setters change
 * the colors and width that later draw calls use.
 */
package app.browser

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Leading margin span that draws a number, and optionally a background,
 * in front of a paragraph.
 */
class NumberedMarginSpan(
    private val number: Int,
    private var color: Int,
    private var backgroundColor: Int,
    private var leadingMargin: Int,
    private val offset: Int
) : LeadingMarginSpan {

    /**
     * Only a non-transparent background color causes a rectangle to be drawn.
     */
    fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
    }

    fun setColor(color: Int) {
        this.color = color
    }

    fun setLeadingMargin(leadingMargin: Int) {
        this.leadingMargin = leadingMargin
    }

    override fun drawLeadingMargin(
        c: Canvas?,
        p: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        l: Layout?
    ) {
        // With a null paint nothing is drawn.
        p?.let { paint ->
            if (leadingMargin > 0) {
                // save states
                val style = paint.style
                // These values are saved because both drawing steps change the shared paint that
                // the layout then uses for the paragraph text.
                val color = paint.color
                val typeface = paint.typeface
                val align = paint.textAlign

                // draw the background rect
                val rectDeviation = leadingMargin - offset
                // The rectangle spans from x toward the paragraph, and dir flips its direction for
                // right-to-left text. For example, margin 40 and offset 8 fill 32 pixels, and an
                // offset at least as large as the margin skips the fill.
                if(rectDeviation > 0 && backgroundColor != Color.TRANSPARENT) {
                    paint.apply {
                        setStyle(Paint.Style.FILL)
                        setColor(backgroundColor)
                        c?.drawRect(
                            x.toFloat(),
                            top.toFloat(),
                            (x + (leadingMargin - offset) * dir).toFloat(),
                            bottom.toFloat(),
                            paint)
                    }
                }

                // draw the leading margin text
                if(((text as Spanned).getSpanStart(this) == start) && number > 0) {
                    // The number appears only on the line at the span's start, so wrapped lines
                    // show no number, and a number of zero or below is never drawn.
                    paint.apply {
                        setStyle(Paint.Style.FILL)
                        // The span's own color is used here, which differs from the local `color`
                        // that holds the saved paint color.
                        setColor(this@NumberedMarginSpan.color)
                        // The typeface keeps the paint's current family but drops any bold or
                        // italic style.
                        setTypeface(Typeface.create(typeface,Typeface.NORMAL))
                        // The text is aligned toward the paragraph so the number ends offset pixels
                        // before the margin edge: x 0, margin 40, offset 8 puts its right edge at 32.
                        setTextAlign(if (dir < 0) Paint.Align.LEFT else Paint.Align.RIGHT)
                        // The position uses getLeadingMargin, which returns the same width for
                        // every line.
                        c?.drawText(
                            number.toString(),
                            (x + (getLeadingMargin(true) - offset) * dir).toFloat(),
                            baseline.toFloat(), paint
                        )
                    }
                }

                // restore states
                paint.apply {
                    // The restore uses the saved local `color`, so the paint gets back its
                    // original color and not the span's color.
                    setColor(color)
                    setStyle(style)
                    setTypeface(typeface)
                    setTextAlign(align)
                }
            }
        }
    }

    /**
     * Every line of the paragraph gets the same indent, first line or not.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return leadingMargin
    }
}
