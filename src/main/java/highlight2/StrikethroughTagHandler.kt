/*
 * Lets Html.fromHtml render strike and s tags as strikethrough. An opening tag drops a zero-length
 * marker span at the current end. The closing tag replaces the latest marker with a span over the
 * text added in between.
 */
package highlight2

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.StrikethroughSpan
import org.xml.sax.XMLReader

class StrikethroughTagHandler: Html.TagHandler {

    /**
     * Markers are the only strike spans flagged INCLUSIVE_EXCLUSIVE, because finished spans get
     * EXCLUSIVE_EXCLUSIVE. Scanning from the end of the getSpans result picks the most recent one.
     */
    private fun findStrikeSpan(spannableContent: Editable, type: Class<StrikethroughSpan>): Any?{
        val spans = (spannableContent.getSpans(
            0,
            spannableContent.length, type
        ))
        if(spans.isEmpty()) {
            return null
        }
        for (i in spans.indices.reversed()) {
            if (spannableContent.getSpanFlags(spans[i]) == Spannable.SPAN_INCLUSIVE_EXCLUSIVE) {
                return spans[i]
            }
        }
        return null
    }

    private fun applyStrike(isOpenTag: Boolean, spannableContent: Editable){
        val length = spannableContent.length
        if (isOpenTag) {
            // The zero-length span marks where the struck text begins.
            spannableContent.setSpan(
                StrikethroughSpan(),
                length,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            val foregroundSpan: Any? = findStrikeSpan(spannableContent, StrikethroughSpan::class.java)
            val where = spannableContent.getSpanStart(foregroundSpan)
            spannableContent.removeSpan(foregroundSpan)
            // If nothing was added between open and close, the marker is removed and no span is
            // left.
            if (where != length) {
                spannableContent.setSpan(
                    StrikethroughSpan(),
                    where,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    override fun handleTag(
        isOpenTag: Boolean,
        tag: String?,
        spannableContent: Editable?,
        xmlReader: XMLReader?
    ) {
        // Matches "strike" in any case but "s" only in lower case; a null Editable throws.
        if((tag.equals("strike", ignoreCase = true)) || (tag == "s")) {
            applyStrike(isOpenTag, spannableContent!!)
        }
    }

    companion object{ private const val TAG = "StrikeThroughTagHandler" }
}
