package mathnodes

import android.graphics.Canvas
import android.graphics.Paint
import formula.MathNode

/** A space between the parts of an equation: a place where a long equation may break into lines. */
class MathSpaceNode : MathNode() {
    override fun measure(paint: Paint) {
        val fm = paint.fontMetricsInt
        width = Math.ceil(paint.measureText(" ").toDouble()).toInt()
        ascent = -fm.ascent
        descent = fm.descent
    }

    override fun draw(canvas: Canvas, x: Float, baseline: Float, paint: Paint) {}

    override fun toString(): String = " "
}
