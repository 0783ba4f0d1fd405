package mathnodes

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import formula.MathNode

/**
 * A symbol of an equation: a letter, digit, operator or named symbol, drawn as text in its font
 * style. [text] is what is drawn and what [toString] gives back.
 */
open class AccessibilityState(val text: String, var fontStyle: FontStyle = FontStyle.NORMAL) : MathNode() {
    enum class FontStyle { NORMAL, ITALIC, BOLD }

    private fun styled(paint: Paint): Paint {
        if (fontStyle == FontStyle.NORMAL) return paint
        return Paint(paint).apply {
            typeface = Typeface.create(paint.typeface, if (fontStyle == FontStyle.BOLD) Typeface.BOLD else Typeface.ITALIC)
            if (fontStyle == FontStyle.ITALIC) textSkewX = -0.25f else isFakeBoldText = true
        }
    }

    override fun measure(paint: Paint) {
        val fm = paint.fontMetricsInt
        width = Math.ceil(styled(paint).measureText(text).toDouble()).toInt()
        ascent = -fm.ascent
        descent = fm.descent
    }

    override fun draw(canvas: Canvas, x: Float, baseline: Float, paint: Paint) {
        canvas.drawText(text, x, baseline, styled(paint))
    }

    override fun toString(): String = text
}
