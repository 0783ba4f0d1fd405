/*
 * Lets Html.fromHtml render strike and s tags as struck-through text by recording where each tag
 * opens and spanning the text up to where it closes. On an opening tag, a zero-width
 * StrikethroughSpan flagged SPAN_MARK_MARK marks the current end of the output. On the closing
 * tag, the newest such mark is located and removed, then replaced by an exclusive span that covers
 * the text in between.
 */
package app.html

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.StrikethroughSpan
import org.xml.sax.XMLReader

class StrikeThroughTagHandler() : Html.TagHandler {
    companion object {
        private val TAG = "StrikeThroughTagHandler"
    }

    private fun findStrikeSpan(spannableContent: Editable, strikeSpanClass: Class<StrikethroughSpan>): Any? {
        var lastSpan: Any? = null
        val foregdoundSpans: Array<StrikethroughSpan> = spannableContent.getSpans(0, spannableContent.length, strikeSpanClass)
        if (foregdoundSpans.isEmpty()) {
            return null
        }
        // Walks the spans from last to first and stops at the first one still flagged
        // SPAN_MARK_MARK; completed spans carry SPAN_EXCLUSIVE_EXCLUSIVE, so they are skipped.
        for (i in foregdoundSpans.indices.reversed()) {
            val currSpan = foregdoundSpans[i]
            if (spannableContent.getSpanFlags(currSpan) == Spannable.SPAN_MARK_MARK) {
                lastSpan = currSpan
                break
            }
        }
        return lastSpan
    }

    private fun applyStrike(opening: Boolean, spannableContent: Editable) {
        val len: Int = spannableContent.length
        if (opening) {
            spannableContent.setSpan(
                StrikethroughSpan(),
                len,
                len,
                Spannable.SPAN_MARK_MARK
            )
        } else {
            val strike: Any? = findStrikeSpan(spannableContent, StrikethroughSpan::class.java)
            val start: Int = spannableContent.getSpanStart(strike)
            spannableContent.removeSpan(strike)
            // Equal offsets mean the tag enclosed no text, so no empty span is added: for example,
            // an empty s element opened at offset 5 gives start 5 and len 5.
            if (start != len) {
                spannableContent.setSpan(
                    StrikethroughSpan(),
                    start,
                    len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    override fun handleTag(
        opening: Boolean,
        tag: String?,
        output: Editable?,
        xmlReader: XMLReader?
    ) {
        // The strike check ignores case, while s matches only in lower case; a null tag fails both
        // checks.
        if (tag.equals("strike", ignoreCase = true) || tag == "s") {
            applyStrike(opening, output!!)
        }
    }

}
