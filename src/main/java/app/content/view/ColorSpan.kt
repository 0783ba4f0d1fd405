/*
 * Colours text with one fixed colour, setting it both when the text is drawn and when it is
 * measured.
 */
package app.content.view

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class ColorSpan(private val mColor: Int) : MetricAffectingSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = mColor
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.color = mColor
    }
}
