/*
 * Collects text and spans through the f_2 callbacks. d and f append text to one builder. c pushes
 * the style for a label with the current length, and g pops it and styles everything appended
 * since. Tags must nest, because each g closes the most recent open c. Only the stack for the
 * chosen theme is used, and onStart resets text, spans and both stacks.
 */
package highlight2

import android.graphics.Typeface
import android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import java.util.Stack
import kotlin.Pair
import y7.f_2

/*
* Span renderer
* */
open class SpanRenderer(val theme: HighlightTheme) : f_2 {
    protected val builder by lazy { SpannableStringBuilder() }
    /**
     * Each pair holds a style and the builder length when its tag opened.
     */
    private val lightStack by lazy { Stack<Pair<LightStyle, Int>>() }
    private val darkStack by lazy { Stack<Pair<DarkStyle, Int>>() }

    /**
     * Returns the live builder, so later calls change text already returned.
     */
    override fun a(): CharSequence { return builder }

    override fun b(code: CharSequence?) {
        builder.clear()
        builder.clearSpans()
        builder.append(code)
    }

    override fun c(style: String?) {
        // onOpenTag
        if (theme == HighlightTheme.LightTheme){
            // A null label throws here; unknown labels resolve to None.
            val lightStyle = LightStyle.fromLabel(style!!)
            lightStack.push(Pair(lightStyle, builder.length))
        }
        else {
            val darkStyle = DarkStyle.fromLabel(style!!)
            darkStack.push(Pair(darkStyle, builder.length))
        }

    }

    override fun e() {
    }

    override fun d(name: String?, code: CharSequence?) {
        builder.append(code)
    }

    override fun f(codeLexeme: CharSequence?) {
        builder.append(codeLexeme)
    }

    override fun g() {
        // onCloseTag
        if (theme == HighlightTheme.LightTheme){
            // Popping an empty stack throws EmptyStackException, so each g needs a matching
            // earlier c.
            val (lightStyle, intNum) = lightStack.pop()
            if (lightStyle in LightStyle.getAll()) applySpan(lightStyle.color, lightStyle.typeface, intNum)
        }
        else {
            val (darkStyle, intNum) = darkStack.pop()
            if (darkStyle in DarkStyle.getAll()) applySpan(darkStyle.color, darkStyle.typeface, intNum)
        }
    }

    private fun applySpan(color: Int, typeface: Int, position: Int) {
        // The span runs from the tag's opening offset to the current end. For example, opening at
        // 4 after "val " and closing after "x = 1" styles 4..9. A None style has colour -0x1 and
        // NORMAL, so it adds nothing.
        if (color != -0x1) builder.setSpan(ForegroundColorSpan(color), position, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        if (typeface != Typeface.NORMAL) builder.setSpan(StyleSpan(typeface), position, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onStart() {
        builder.clear()
        builder.clearSpans()
        lightStack.clear()
        darkStack.clear()
    }
}
