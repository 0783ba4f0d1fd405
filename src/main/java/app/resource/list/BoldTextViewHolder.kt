/*
 * Turns an HTML string into styled text for a RecyclerView row, with every style span, italic
 * included, reset to bold; null or blank input yields the given default instead.
 */
package app.resource.list

import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BoldTextViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    // Parses the HTML text and replaces every style span in it with a bold one.
    fun emToBold(text: CharSequence?, defaultIfBlank: CharSequence = ""): CharSequence {
        // Stays the default when text is null or only whitespace, so "  " returns defaultIfBlank
        // unchanged.
        var result: CharSequence = defaultIfBlank
        text?.let {
            if (!it.isBlank()) {
                val spannable = SpannableString
                    .valueOf(Html.fromHtml(text.toString()))
                result = spannable
                // getSpans returns an array, so removing and adding spans inside the loop does not
                // change what is iterated.
                for (span in spannable.getSpans(0, spannable.length, StyleSpan::class.java)) {
                    val spanStart = spannable.getSpanStart(span)
                    val spanEnd = spannable.getSpanEnd(span)
                    spannable.removeSpan(span)
                    spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        spanStart,
                        spanEnd,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        }

        return result
    }
}
