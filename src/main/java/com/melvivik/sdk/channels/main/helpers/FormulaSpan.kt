/*
 * Renders a LaTeX formula inline as a text span, parsing it once at construction and drawing the
 * parsed result onto the text canvas.
 */
package com.melvivik.sdk.channels.main.helpers

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

import com.melvivik.sdk.channels.main.utils.extensions.dpToPx

import io.nano.tex.Graphics2D
import io.nano.tex.LaTeX
import io.nano.tex.TeXRender

const val BOTTOM_PADDING_DP = 10

const val RIGHT_PADDING_PX = 10

class FormulaSpan(
    formula: String,
    maxWidth: Int,
    textSizePx: Float?
) : ReplacementSpan() {

    var r: TeXRender = LaTeX.instance().parse(formula, maxWidth, textSizePx ?: 36f, 10F, -1)
    private val g2: Graphics2D = Graphics2D()

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        g2.setCanvas(canvas)
        r.draw(g2, x.toInt(), top)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Enlarge the line metrics so the rendered formula fits vertically
        fm?.run {
            // Example: with top -20 and bottom 5, h is 25, so the line spans -25 to 25 and descent
            // becomes the formula height minus 25, plus the padding.
            val h = bottom - top
            top = -h
            bottom = h
            descent = r.height - h + BOTTOM_PADDING_DP.dpToPx.toInt()
        }

        // The width reserved in the text is the formula width plus a fixed pixel gap.
        return r.width + RIGHT_PADDING_PX
    }

}
