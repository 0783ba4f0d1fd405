package formula

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

/**
 * One laid-out piece of an equation (a symbol, a space or a structure such as a fraction), as the
 * equation views hold them in their master block. [toString] gives the node back as LaTeX, so a list
 * of nodes joined again parses to the same nodes.
 */
abstract class MathNode {
    /** Width, ascent (above the baseline) and descent, set by [measure]. */
    protected var width = 0
    protected var ascent = 0
    protected var descent = 0

    /** The node's box relative to its baseline origin: top is -ascent, bottom is descent. */
    fun bounds(): Rect = Rect(0, -ascent, width, descent)

    /** Lays the node out with [paint]'s text size. */
    abstract fun measure(paint: Paint)

    /** Draws the node with its left edge at [x] and its baseline at [baseline]. */
    abstract fun draw(canvas: Canvas, x: Float, baseline: Float, paint: Paint)

    /** A row of nodes: an argument of a structure such as a numerator or an exponent. */
    class Row(val children: List<MathNode>) : MathNode() {
        override fun measure(paint: Paint) {
            width = 0; ascent = 0; descent = 0
            for (child in children) {
                child.measure(paint)
                val b = child.bounds()
                width += b.width()
                ascent = maxOf(ascent, -b.top)
                descent = maxOf(descent, b.bottom)
            }
            if (children.isEmpty()) {
                val fm = paint.fontMetricsInt
                width = (paint.textSize / 2).toInt(); ascent = -fm.ascent; descent = fm.descent
            }
        }

        override fun draw(canvas: Canvas, x: Float, baseline: Float, paint: Paint) {
            var offset = x
            for (child in children) {
                child.draw(canvas, offset, baseline, paint)
                offset += child.bounds().width()
            }
        }

        override fun toString(): String = children.joinToString("")
    }

    /**
     * A structure over argument rows: a fraction, a superscript or subscript, a root, a bar.
     * [command] is its LaTeX name: "frac", "^", "_", "sqrt", "overline", "underline".
     */
    class Structure(val command: String, val args: List<Row>, val index: Row? = null) : MathNode() {
        private fun scaled(paint: Paint, factor: Float) = Paint(paint).apply { textSize = paint.textSize * factor }

        override fun measure(paint: Paint) {
            val fm = paint.fontMetricsInt
            when (command) {
                "frac" -> {
                    val small = scaled(paint, 0.8f)
                    args.forEach { it.measure(small) }
                    val num = args[0].bounds(); val den = args[1].bounds()
                    val axis = -(fm.ascent / 3)
                    width = maxOf(num.width(), den.width()) + 4
                    ascent = axis + 2 + num.height()
                    descent = -axis + 2 + den.height()
                }
                "^", "_" -> {
                    val small = scaled(paint, 0.7f)
                    args[0].measure(small)
                    val b = args[0].bounds()
                    width = b.width()
                    if (command == "^") {
                        ascent = -fm.ascent / 2 + b.height(); descent = 0
                    } else {
                        ascent = 0; descent = fm.descent + b.height() / 2
                    }
                }
                "sqrt" -> {
                    args[0].measure(paint)
                    index?.measure(scaled(paint, 0.6f))
                    val b = args[0].bounds()
                    width = b.width() + (paint.textSize * 0.6f).toInt() + (index?.bounds()?.width() ?: 0)
                    ascent = -b.top + 3; descent = b.bottom
                }
                else -> {
                    args[0].measure(paint)
                    val b = args[0].bounds()
                    width = b.width(); ascent = -b.top + 3; descent = b.bottom + 3
                }
            }
        }

        override fun draw(canvas: Canvas, x: Float, baseline: Float, paint: Paint) {
            val fm = paint.fontMetricsInt
            when (command) {
                "frac" -> {
                    val small = scaled(paint, 0.8f)
                    val num = args[0].bounds(); val den = args[1].bounds()
                    val line = baseline - (-(fm.ascent / 3))
                    args[0].draw(canvas, x + (width - num.width()) / 2f, line - 2 - num.bottom, small)
                    args[1].draw(canvas, x + (width - den.width()) / 2f, line + 2 - den.top, small)
                    canvas.drawLine(x, line, x + width, line, paint)
                }
                "^" -> args[0].draw(canvas, x, baseline + fm.ascent / 2f - args[0].bounds().bottom, scaled(paint, 0.7f))
                "_" -> args[0].draw(canvas, x, baseline + fm.descent - args[0].bounds().top / 2f, scaled(paint, 0.7f))
                "sqrt" -> {
                    val indexWidth = index?.bounds()?.width() ?: 0
                    index?.draw(canvas, x, baseline - ascent / 2f, scaled(paint, 0.6f))
                    val sign = paint.textSize * 0.6f
                    val left = x + indexWidth
                    val top = baseline - ascent + 1
                    canvas.drawLine(left, baseline - ascent / 3f, left + sign / 3, baseline + descent, paint)
                    canvas.drawLine(left + sign / 3, baseline + descent, left + sign * 0.8f, top, paint)
                    canvas.drawLine(left + sign * 0.8f, top, x + width, top, paint)
                    args[0].draw(canvas, left + sign, baseline, paint)
                }
                else -> {
                    args[0].draw(canvas, x, baseline, paint)
                    val y = if (command == "underline") baseline + descent - 1 else baseline - ascent + 1
                    canvas.drawLine(x, y, x + width, y, paint)
                }
            }
        }

        override fun toString(): String = when (command) {
            "^", "_" -> command + "{" + args[0] + "}"
            "sqrt" -> "\\sqrt" + (index?.let { "[$it]" } ?: "") + "{" + args[0] + "}"
            else -> "\\" + command + args.joinToString("") { "{$it}" }
        }
    }
}
