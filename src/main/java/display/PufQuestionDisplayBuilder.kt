/*
 * Flattens a tree of PUF content into one spannable string. buildRichText makes a SpanTextBuilder
 * and appendContents walks the contents depth-first, appending to that builder. Text, inline
 * groups, paragraphs and text blocks recurse into their children with the same builder and
 * magnifier. MathML, preformatted text and images are handed to QuestionContentHelper to append. A
 * paragraph or text block starts a new line only when something is already written, so the result
 * never opens with a newline.
 */
package display

import android.text.SpannableStringBuilder
import app.assessment.display.QuestionContentHelper
import assessment.ui2.SpanTextBuilder
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufImageContent
import com.dratetia.assessment.citeassessment.model.table.PufInlineGroupContent
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent
import com.dratetia.assessment.citeassessment.model.table.PufParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PufPreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufTextBlockContent
import com.dratetia.assessment.citeassessment.model.table.PufTextContent

/** The rich text of PUF inline content (captions, choices, statements). */
object PufQuestionDisplayBuilder {

    /**
     * Same as buildRichText with no magnifier, so images are appended without one.
     */
    @JvmStatic
    fun toRichText(contents: List<PufCiteContent>): SpannableStringBuilder = buildRichText(contents, null)

    /** Appends every inline content; media open in the given magnifier. */
    @JvmStatic
    fun buildRichText(contents: List<PufCiteContent>?, magnifyContent: Any?): SpannableStringBuilder {
        val builder = SpanTextBuilder()
        appendContents(contents, builder, magnifyContent)
        return builder.build()
    }

    @JvmStatic
    fun appendContents(contents: List<PufCiteContent>?, builder: SpanTextBuilder, magnifyContent: Any?) {
        // A null list appends nothing, and the builder then builds to empty text.
        contents ?: return
        for (content in contents) {
            // Content of any type not listed here falls to the else branch and is skipped.
            when (content) {
                is PufTextContent -> {
                    // Prefers text and falls back to value when text is null or empty: text ""
                    // with value "x" appends "x". The inline children follow the text.
                    val text = if (!content.text.isNullOrEmpty()) content.text else content.value
                    if (text != null) builder.appendText(text)
                    appendContents(content.inlineContents, builder, magnifyContent)
                }
                is PufParagraphContent -> {
                    // The newline only separates blocks: paragraphs "a" and "b" give "a\nb", not
                    // "\na\nb".
                    if (builder.toString().isNotEmpty()) builder.appendText("\n")
                    appendContents(content.content, builder, magnifyContent)
                }
                is PufTextBlockContent -> {
                    if (builder.toString().isNotEmpty()) builder.appendText("\n")
                    appendContents(content.inlineContents, builder, magnifyContent)
                }
                is PufInlineGroupContent -> appendContents(content.inlineContents, builder, magnifyContent)
                is PufMathMLContent -> content.fallbackImage?.let { QuestionContentHelper.appendFallbackImage(it, builder) }
                is PufPreFormattedTextContent ->
                    QuestionContentHelper.formatPufPreFormattedText(content)?.let { QuestionContentHelper.appendSpannedText(it, builder) }
                is PufImageContent -> QuestionContentHelper.appendMediaContent(content, builder, false, magnifyContent)
                else -> {}
            }
        }
    }
}
