/*
 * Splits an HTML string into an ordered list of display pieces: plain text runs, image runs and
 * formula content. The HTML is first rendered with HtmlCompat into a Spanned. That text is then
 * cut at each ImageSpan into the text before it, the image range, and a tail that becomes the new
 * working text. If the raw HTML holds an annotation element, Jsoup rewrites every math and
 * ql-formula element into a plain annotation. The whole body markup then becomes one formula
 * piece, placed first and followed only by the image pieces; otherwise all non-empty text and
 * image pieces are returned in order.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import android.text.Spanned
import android.text.SpannedString
import android.text.style.CharacterStyle
import android.text.style.ImageSpan
import androidx.core.text.HtmlCompat
import com.melvivik.sdk.channels.main.features.channel.common.internal.HtmlSpannableContent.FormulaHtmlSpannableContent
import com.melvivik.sdk.channels.main.features.channel.common.internal.HtmlSpannableContent.ImageHtmlSpannableContent
import com.melvivik.sdk.channels.main.features.channel.common.internal.HtmlSpannableContent.RegularTextHtmlSpannableContent
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

internal object HtmlSpannableContentFactory {
    /**
     * Matched by exact class, so subclasses of ImageSpan are not used as split points.
     */
    private val spanTypesOfInterest = setOf<Class<out CharacterStyle>>(ImageSpan::class.java)

    fun createFromHtmlString(content: String): List<HtmlSpannableContent> {
        // Insertion order of this list is the display order of the pieces, so equal pieces are
        // kept apart.
        val splitSpansMap: MutableList<Map.Entry<Spanned, CharacterStyle?>> = mutableListOf()

        var currentSpannable = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        currentSpannable.getSpans(0, currentSpannable.length, CharacterStyle::class.java)
            .filter { spanTypesOfInterest.contains(it.javaClass) }
            .sortedBy { currentSpannable.getSpanStart(it) }
            .forEach { span ->
                val start = currentSpannable.getSpanStart(span)
                val end = currentSpannable.getSpanEnd(span)

                // The text before an image may be empty when images are adjacent; empty pieces are
                // dropped only at the end.
                splitSpansMap.add(java.util.AbstractMap.SimpleEntry<Spanned, CharacterStyle?>(SpannedString.valueOf(currentSpannable.subSequence(0, start)), null))
                splitSpansMap.add(java.util.AbstractMap.SimpleEntry<Spanned, CharacterStyle?>(SpannedString.valueOf(currentSpannable.subSequence(start, end)), span))
                currentSpannable = SpannedString.valueOf(currentSpannable.subSequence(end, currentSpannable.length))

            }
        // Holds the text after the last image, or the whole text when there are no images.
        splitSpansMap.add(java.util.AbstractMap.SimpleEntry<Spanned, CharacterStyle?>(currentSpannable, null))

        return when {
            // Tested on the raw HTML, not the rendered text. In this branch the regular text
            // pieces are discarded and the formula piece comes before the images.
            Regex("<annotation.*?>(.*?)</annotation>").containsMatchIn(content) -> {
                mutableListOf<HtmlSpannableContent>().apply {
                    addAll(getFormulas(content))
                    addAll(
                        splitSpansMap
                            .filter { it.key.isNotEmpty() }
                            .filter { it.value is ImageSpan }
                            .map { mapSpannedWithStyleToContentPojo(it) }
                    )
                }
            }
            else -> splitSpansMap
                .filter { it.key.isNotEmpty() }
                .map { mapSpannedWithStyleToContentPojo(it) }
        }
    }

    /**
     * Always yields exactly one piece whose spanned text is the rewritten markup itself, not
     * rendered HTML.
     */
    private fun getFormulas(htmlText: String): List<HtmlSpannableContent> {
        val doc = Jsoup.parse(htmlText)
        // Without this, html() would add indentation and newlines to the formula markup.
        doc.outputSettings().prettyPrint(false)
        doc.replaceQueryText()
        val htmlStringRepresentation = doc.body().html()
        val spRenderedFormula: Spanned = SpannedString.valueOf(htmlStringRepresentation)
        return listOf(FormulaHtmlSpannableContent(rContentSpanned = spRenderedFormula, formula = htmlStringRepresentation))
    }

    private fun mapSpannedWithStyleToContentPojo(
        source: Map.Entry<Spanned, CharacterStyle?>
    ): HtmlSpannableContent {
        return when (source.value) {
            is ImageSpan -> {
                ImageHtmlSpannableContent(rContentSpanned = source.key)
            }
            else -> {
                // A null style (text between images) also lands here.
                RegularTextHtmlSpannableContent(rContentSpanned = source.key)
            }
        }
    }

    /**
     * Formula's markup is very complex, so each formula element is replaced with a plain
     * annotation element holding its cleaned annotation text.
     */
    private fun Document.replaceQueryText() {
        select("$MATH_QUERY, $FORMULA_QUERY").forEach { element: Element ->
            element
                .select("annotation")
                .map {
                    // Several annotations inside one formula are joined with newlines; setting the
                    // result through text() escapes it again on output.
                    it.text()
                        .cleanAnnotationText()
                }
                .joinToString(separator = "\n")
                .let { text: String -> element.replaceWith(Element("annotation").text(text)) }
        }
    }

    /**
     * For example, "\left(x\right)" becomes "(x)".
     */
    private fun String.cleanAnnotationText() = this
        .replace("<br/>", "")
        .replace("<br />", "")
        .replace("&nbsp;", " ")
        .replace("&amp;", "&")
        .replace("\\left(", "(")
        .replace("\\right)", ")")

    private fun Element.removeUnnecessaryAttrs() {
        removeAttr("encoding")
        removeAttr("alttext")
        removeAttr("data-value")
    }

}
