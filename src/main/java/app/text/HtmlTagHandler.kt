package app.text

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.text.style.TypefaceSpan

import org.xml.sax.XMLReader

/**
 * Handles the strike, s and code HTML tags.
 * The opening and ending of the tag are handled separately: the opening tag leaves an empty
 * marker span which is replaced on closing by a span over the text in between.
 *
 */
class HtmlTagHandler : Html.TagHandler {

    /**
     * Applies a strikethrough span for strike and s tags and a monospace span for code tags.
     *
     * @param openingTag Whether it is the opening or closing tag
     * @param tag The name of the HTML tag
     * @param textView The editable text for the final HTML text
     * @param xmlReader The reference to the read XML element
     */
    override fun handleTag(openingTag: Boolean, tag: String, textView: Editable, xmlReader: XMLReader) {
        // "strike" and "code" match any case, but "s" only in lower case.
        if (strikeTag.equals(tag, true) || strikeShortTag == tag) {
            applySpan(openingTag, textView, StrikethroughSpan())
        } else if (codeTag.equals(tag, true)) {
            applySpan(openingTag, textView, TypefaceSpan(monospaceFontFamily))
        }
    }

    private fun applySpan(opening: Boolean, output: Editable, spanClass: CharacterStyle) {
        val outputLength = output.length

        if (opening) {
            // A zero-length INCLUSIVE_EXCLUSIVE span marks the opening; findOpeningSpan finds
            // markers by this flag.
            output.setSpan(spanClass, outputLength, outputLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            val obj = findOpeningSpan(output, spanClass.javaClass)
            val where = output.getSpanStart(obj)
            output.removeSpan(obj)
            // An empty tag pair only removes the marker and leaves no span.
            if (where != outputLength) {
                // EXCLUSIVE_EXCLUSIVE stops later text from extending the span and stops it being
                // taken for a marker.
                output.setSpan(spanClass, where, outputLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Finds the last span of the given type that is still flagged as an opening marker
     */
    private fun findOpeningSpan(text: Editable, type: Class<*>): Any? {
        val spans = text.getSpans(0, text.length, type)

        if (spans.isEmpty()) {
            return null
        }

        // Searches backwards to return the last matching marker in getSpans order.
        var i = spans.size
        while (i > 0) {
            if (text.getSpanFlags(spans[i - 1]) == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) {
                return spans[i - 1]
            }
            i--
        }
        return null
    }

    companion object {
        private val strikeTag = "strike"
        private val codeTag = "code"
        private val strikeShortTag = "s"
        val monospaceFontFamily = "monospace"
    }
}
