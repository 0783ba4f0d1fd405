package com.dratetia.aries.mathlib.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import assessment.model.Side
import assessment.playback.PlaybackCallback
import com.dratetia.aries.common.widget.HorizontalScroller
import formula.MathNode
import mathnodes.AccessibilityState
import mathnodes.MathSpaceNode

/**
 * Shows an equation given as LaTeX: the text is parsed into nodes (symbols, spaces, fractions,
 * scripts, roots, bars) held in [masterBlock], laid out in one line and drawn. The views that split
 * equations into lines move nodes between views and read each line back with [toLatex].
 */
class MathView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), PlaybackCallback {

    /** The top-level row of the equation. */
    class MasterBlock {
        val children: MutableList<MathNode> = ArrayList()
        override fun toString(): String = children.joinToString("")
    }

    val masterBlock = MasterBlock()

    /** Hears when the equation is ready, when the magnifier over it should show or hide, and when the cursor leaves it to a side. */
    interface MagnifierListener {
        fun onContentReady()
        fun showMagnifier(magnify: Boolean, x: Float, y: Float, scrollOffset: Float)
        fun onSideSelected(side: Side?)
    }

    private var magnifierListener: MagnifierListener? = null

    fun setOnMagnifierListener(listener: MagnifierListener?) {
        magnifierListener = listener
    }

    private var scroller: HorizontalScroller? = null

    /** The horizontal scroller around this view: it follows the end of the equation as it grows. */
    fun attachScroller(scroller: HorizontalScroller?) {
        this.scroller = scroller
    }

    /** The equation drawn into a bitmap; [width] -1 keeps its own width. Null while it has no size. */
    fun getImage(width: Int): Bitmap? {
        if (measuredWidth == 0 || measuredHeight == 0) measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val w = if (width > 0) width else measuredWidth
        if (w <= 0 || measuredHeight <= 0) return null
        val bitmap = Bitmap.createBitmap(w, measuredHeight, Bitmap.Config.ARGB_8888)
        onDraw(Canvas(bitmap))
        return bitmap
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        strokeWidth = 2f
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.resources.displayMetrics)
    }

    /** Shows [latex], replacing what the view held. */
    fun setText(latex: String?) {
        setNodes(parse(latex ?: ""))
    }

    /** Shows [text] with every symbol in [style] (the "ariesitalic"/"ariesbold" equations). */
    fun setStyledText(text: String?, style: AccessibilityState.FontStyle) {
        val nodes = parse(text ?: "")
        applyStyle(nodes, style)
        setNodes(nodes)
    }

    private fun applyStyle(nodes: List<MathNode>, style: AccessibilityState.FontStyle) {
        for (node in nodes) {
            when (node) {
                is AccessibilityState -> node.fontStyle = style
                is MathNode.Row -> applyStyle(node.children, style)
                is MathNode.Structure -> node.args.forEach { applyStyle(it.children, style) }
            }
        }
    }

    /** [textStyle] is a Typeface style (-1 keeps the current one); [color] a colour resource, or a colour when [isResource] is false. */
    fun applyTextStyle(textStyle: Int, color: Int, isResource: Boolean) {
        if (textStyle >= 0) paint.typeface = Typeface.defaultFromStyle(textStyle)
        paint.color = if (isResource) resolveColor(color) else color
        relayout()
    }

    /** [style] is a Typeface style, [color] a colour resource and [fontSize] the text size in pixels. */
    fun applyFontStyle(style: Int, color: Int, fontSize: Float) {
        paint.typeface = Typeface.defaultFromStyle(style)
        paint.color = resolveColor(color)
        if (fontSize > 0) paint.textSize = fontSize
        relayout()
    }

    private fun resolveColor(color: Int): Int = try {
        ContextCompat.getColor(context, color)
    } catch (e: Resources.NotFoundException) {
        color
    }

    /** Adds [node] at the end; with [replace] the view is emptied first. */
    fun addNode(node: MathNode, replace: Boolean) {
        if (replace) masterBlock.children.clear()
        masterBlock.children.add(node)
        relayout()
    }

    /** Adds [nodes] at the end; with [replace] the view is emptied first. */
    fun addNodes(nodes: List<MathNode>, replace: Boolean) {
        val copy = ArrayList(nodes)
        if (replace) { masterBlock.children.clear(); cursor = -1 }
        masterBlock.children.addAll(copy)
        relayout()
    }

    fun clearNodes() {
        cursor = -1
        masterBlock.children.clear()
        relayout()
    }

    override fun isEmpty(): Boolean = masterBlock.children.isEmpty()

    /** Where keys type: an index into the top-level row (its end unless moved with [onSelect]). */
    private var cursor = -1

    private fun cursorIndex(): Int =
        if (cursor < 0 || cursor > masterBlock.children.size) masterBlock.children.size else cursor

    /** Redraws after a key. */
    override fun onStart() = relayout()

    /** Types the keyboard's key [value]: a character, or a negative code for a bracket or a structure. */
    override fun onSeek(value: Int) {
        val nodes = when {
            value >= 0 -> listOf(AccessibilityState(String(Character.toChars(value))))
            -value in BRACKETS -> listOf(AccessibilityState((-value).toChar().toString()))
            else -> KEY_LATEX[value]?.let { parse(it) } ?: return
        }
        val at = cursorIndex()
        masterBlock.children.addAll(at, nodes)
        cursor = at + nodes.size
        relayout()
    }

    /** Deletes the node before the cursor. */
    override fun onStop() {
        val at = cursorIndex()
        if (at == 0) return
        masterBlock.children.removeAt(at - 1)
        cursor = at - 1
        relayout()
    }

    /** Moves the cursor one node to [side]; past either end the listener hears that the cursor leaves the equation. */
    override fun onSelect(side: Side) {
        val at = cursorIndex()
        if (side == Side.LEFT && at > 0) cursor = at - 1
        else if (side == Side.RIGHT && at < masterBlock.children.size) cursor = at + 1
        else magnifierListener?.onSideSelected(side)
    }

    fun toLatex(): String = masterBlock.toString()

    private fun setNodes(nodes: List<MathNode>) {
        cursor = -1
        masterBlock.children.clear()
        masterBlock.children.addAll(nodes)
        relayout()
    }

    private fun relayout() {
        masterBlock.children.forEach { it.measure(paint) }
        requestLayout()
        invalidate()
        scroller?.let { it.post { it.fullScroll(View.FOCUS_RIGHT) } }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fm = paint.fontMetricsInt
        var width = 0
        var ascent = -fm.ascent
        var descent = fm.descent
        for (child in masterBlock.children) {
            val b = child.bounds()
            width += b.width()
            ascent = maxOf(ascent, -b.top)
            descent = maxOf(descent, b.bottom)
        }
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(ascent + descent + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ascent = maxOf(-paint.fontMetricsInt.ascent, masterBlock.children.maxOfOrNull { -it.bounds().top } ?: 0)
        var x = paddingLeft.toFloat()
        val baseline = (paddingTop + ascent).toFloat()
        for (child in masterBlock.children) {
            child.draw(canvas, x, baseline, paint)
            x += child.bounds().width()
        }
    }

    companion object {
        /** Named symbols and the text they show. */
        private val SYMBOLS = mapOf(
            "times" to "\u00d7", "div" to "\u00f7", "pm" to "\u00b1", "mp" to "\u2213", "cdot" to "\u00b7",
            "le" to "\u2264", "leq" to "\u2264", "ge" to "\u2265", "geq" to "\u2265", "ne" to "\u2260", "neq" to "\u2260",
            "approx" to "\u2248", "infty" to "\u221e", "degree" to "\u00b0", "circ" to "\u00b0", "to" to "\u2192",
            "rightarrow" to "\u2192", "leftarrow" to "\u2190", "pi" to "\u03c0", "alpha" to "\u03b1", "beta" to "\u03b2",
            "gamma" to "\u03b3", "delta" to "\u03b4", "Delta" to "\u0394", "theta" to "\u03b8", "lambda" to "\u03bb",
            "mu" to "\u03bc", "sigma" to "\u03c3", "Sigma" to "\u03a3", "omega" to "\u03c9", "Omega" to "\u03a9",
            "phi" to "\u03c6", "epsilon" to "\u03b5", "int" to "\u222b", "sum" to "\u03a3", "angle" to "\u2220",
            "perp" to "\u22a5", "parallel" to "\u2225", "cup" to "\u222a", "cap" to "\u2229", "in" to "\u2208",
            "%" to "%", "$" to "$", "#" to "#", "&" to "&", "{" to "{", "}" to "}", "_" to "_", "|" to "\u2016"
        )
        /** Brackets the keys send as their negated character. */
        private val BRACKETS = setOf('('.code, ')'.code, '['.code, ']'.code, '{'.code, '}'.code)

        /** The structures that the keypads' negative key codes type, as LaTeX. */
        private val KEY_LATEX = mapOf(
            -1 to "\\frac{}{}", -2 to "\\frac{}{}", -3 to "\\sqrt{}", -4 to "\\sqrt[]{}", -5 to "||", -9 to "[]",
            -6 to "\u2032", -7 to "\u2033", -8 to "\u2034", -10 to "\\overline{}", -11 to "\\overline{}",
            -12 to "\\overline{}", -13 to "\u222b", -14 to "\u222b_{}^{}", -15 to "\u03a3", -16 to "\u03a3_{}^{}",
            -17 to "^{}", -18 to "_{}", -19 to "_{}", -20 to "^{}_{}"
        )
        private val FUNCTIONS = setOf("sin", "cos", "tan", "cot", "sec", "csc", "log", "ln", "exp", "lim", "min", "max")

        /** Parses LaTeX into top-level nodes. */
        @JvmStatic
        fun parse(latex: String): List<MathNode> = Parser(latex).row(null)
    }

    private class Parser(val s: String) {
        var i = 0

        fun row(end: Char?): List<MathNode> {
            val out = ArrayList<MathNode>()
            while (i < s.length) {
                val c = s[i]
                if (end != null && c == end) { i++; return out }
                when (c) {
                    '{' -> { i++; out.addAll(row('}')) }
                    '}' -> i++
                    ' ' -> { i++; out.add(MathSpaceNode()) }
                    '^', '_' -> { i++; out.add(MathNode.Structure(c.toString(), listOf(MathNode.Row(argument())))) }
                    '\\' -> command(out)
                    else -> {
                        val cp = s.codePointAt(i)
                        out.add(AccessibilityState(String(Character.toChars(cp))))
                        i += Character.charCount(cp)
                    }
                }
            }
            return out
        }

        /** A braced group or a single symbol. */
        fun argument(): List<MathNode> {
            while (i < s.length && s[i] == ' ') i++
            if (i >= s.length) return emptyList()
            if (s[i] == '{') { i++; return row('}') }
            val single = ArrayList<MathNode>()
            if (s[i] == '\\') command(single) else {
                val cp = s.codePointAt(i)
                single.add(AccessibilityState(String(Character.toChars(cp))))
                i += Character.charCount(cp)
            }
            return single
        }

        fun command(out: MutableList<MathNode>) {
            i++
            if (i >= s.length) return
            val start = i
            if (s[i].isLetter()) { while (i < s.length && s[i].isLetter()) i++ } else i++
            val name = s.substring(start, i)
            when {
                name == "frac" || name == "dfrac" || name == "tfrac" ->
                    out.add(MathNode.Structure("frac", listOf(MathNode.Row(argument()), MathNode.Row(argument()))))
                name == "sqrt" -> {
                    var index: MathNode.Row? = null
                    if (i < s.length && s[i] == '[') { i++; index = MathNode.Row(row(']')) }
                    out.add(MathNode.Structure("sqrt", listOf(MathNode.Row(argument())), index))
                }
                name == "overline" || name == "underline" || name == "bar" ->
                    out.add(MathNode.Structure(if (name == "underline") "underline" else "overline", listOf(MathNode.Row(argument()))))
                name == "text" || name == "mathrm" || name == "textrm" || name == "textit" || name == "textbf" || name == "mathbf" -> {
                    val style = when (name) {
                        "textit" -> AccessibilityState.FontStyle.ITALIC
                        "textbf", "mathbf" -> AccessibilityState.FontStyle.BOLD
                        else -> AccessibilityState.FontStyle.NORMAL
                    }
                    argument().forEach { if (it is AccessibilityState) it.fontStyle = style; out.add(it) }
                }
                name == "left" || name == "right" -> {}
                name == "," || name == ";" || name == " " || name == ":" || name == "quad" -> out.add(MathSpaceNode())
                name in FUNCTIONS -> name.forEach { out.add(AccessibilityState(it.toString())) }
                else -> out.add(AccessibilityState(SYMBOLS[name] ?: name))
            }
        }
    }
}
