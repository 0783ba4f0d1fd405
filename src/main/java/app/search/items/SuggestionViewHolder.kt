/*
 * A base view holder for suggestion rows, with helpers that mark a query match with <em> tags and
 * turn such tags into bold spans. highlightQuery wraps the first case-insensitive match in tags.
 * emToBold parses the text as HTML and restyles every resulting style span as bold plus underline.
 * emToBoldWithoutDecode removes only the em tags, by hand, so HTML entities and other markup stay
 * as literal text.
 */
package app.search.items

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class SuggestionViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Taken from the item view so subclasses can resolve resources without another lookup.
     */
    val context: Context = v.context

    companion object {
        private var emOpenTag = "<em>"
        private var emCloseTag = "</em>"
        /**
         * The tag lengths are derived from the tag strings, so the index arithmetic in
         * emToBoldWithoutDecode follows any change to them.
         */
        private var emOpenTagLength = emOpenTag.length
        private var emCloseTagLength = emCloseTag.length
        private var minTextSize = 18
        private var maxTextLength = 150
    }

    /**
     * Only the first match is tagged, and the matched text keeps the receiver's casing. For
     * example, "Hello world" with "WOR" becomes "Hello <em>wor</em>ld " with a trailing space. No
     * match returns the receiver unchanged, and an empty query matches at index 0.
     */
    fun String.highlightQuery(query: String): String {
        var result = this
        val startIndex = indexOf(query, 0, true)

        if (startIndex != -1) {
            if (contains(query.trim(), true)) {
                val startResult = result.subSequence(0, startIndex)
                val queryResult = result.subSequence(startIndex, startIndex + query.length)
                val endResult = result.subSequence(startIndex + query.length, result.length)
                result = "$startResult<em>$queryResult</em>$endResult "

            } else {
                val startResult = result.subSequence(0, startIndex)
                val queryResult = result.subSequence(startIndex, startIndex + query.length)
                val endResult = result.subSequence(startIndex + query.length, result.length)

                result = "$startResult<em>$queryResult</em>$endResult"
            }
        }
        return result
    }

    fun emToBold(text: CharSequence?, defaultIfBlank: CharSequence = ""): CharSequence {
        // Null, empty or whitespace-only text returns the fallback without parsing.
        if (text.isNullOrBlank()) {
            return defaultIfBlank
        } else {
            // HTML parsing turns tags such as <em>, <b> and <i> into StyleSpans and decodes
            // entities. Every StyleSpan, whatever its style, is then replaced with bold plus
            // underline over the same range.
            val temp = SpannableString.valueOf(toSpanned(text.toString()))
            val spans = temp.getSpans(0, temp.length, StyleSpan::class.java)
            for (span in spans) {
                val start = temp.getSpanStart(span)
                val end = temp.getSpanEnd(span)
                temp.removeSpan(span)
                // Inclusive-exclusive means text inserted at the span's start joins it, while text
                // inserted at its end does not.
                temp.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                temp.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return temp
        }
    }

    // Bolds the text after each <em> up to the next </em> and takes the tags out of the text.
    fun emToBoldWithoutDecode(text: CharSequence?, defaultIfBlank: CharSequence = ""): CharSequence {
        if (text.isNullOrBlank()) {
            return defaultIfBlank
        } else {
            // Copies plain text, so any spans already on a Spanned input are dropped.
            val temp = SpannableStringBuilder(text.toString())
            if (temp.contains("<em>")) {
                var occurenceIndex = 0
                // The loop ends once no <em> remains or no </em> follows the next <em>. An
                // unmatched open tag, or a close tag before any open tag, stays in the text as
                // literal characters.
                while (occurenceIndex != -1) {
                    occurenceIndex = temp.indexOf("<em>", occurenceIndex)
                    val occuranceEnd = temp.indexOf("</em>", occurenceIndex)
                    if (occuranceEnd == -1) break
                    when (occurenceIndex) {
                        -1 ->  break
                        else -> {
                                // The close tag is deleted first so the open tag's index still
                                // holds.
                                temp.delete(occuranceEnd, occuranceEnd + emCloseTagLength)
                                temp.delete(occurenceIndex, occurenceIndex + emOpenTagLength)
                                // The open tag's removal shifts the close position left by its
                                // length. For "a<em>b</em>c", the close tag at 6 becomes 2, so the
                                // span covers "b" at 1 to 2 in "abc".
                                temp.setSpan(StyleSpan(Typeface.BOLD), occurenceIndex, occuranceEnd - emOpenTagLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }

                    }
                }
            }
            return temp

        }
    }

    /**
     * API 24 and later use the overload with mode flags; older versions use the one-argument form,
     * which the suppression covers.
     */
    @Suppress("DEPRECATION")
    private fun toSpanned(text: String) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(text)
    }
}
