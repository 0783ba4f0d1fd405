/*
 * Base class for search result views that supplies text formatting helpers. emphasizeQuery wraps
 * the first match of a query in <em> tags, and emToBold parses that markup as HTML and restyles
 * each resulting style span as bold and underlined, so callers chain the two. getHighlightColor
 * maps highlight color names to SearchItemModel colors. Two Product extensions build media titles
 * from label and title, optionally preferring matched fields.
 */
package search.items

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.SearchItemModel

open class SearchTextFormatter(view: View) {
    companion object {
        private var emStartTag = "<em>"
        private var emEndTag = "</em>"
        private var headerLines = 4
        private var contentLines = 5
        private var textSizeSp = 18
        private var maxTextWidth = 150
    }

    val context: Context = view.context

    // Wraps the first case-insensitive match of the query in <em> tags.
    fun String.emphasizeQuery(query: String): String {
        // The search is case-insensitive from the start; only the first hit is wrapped, and the
        // matched text keeps its original casing.
        val indexOfQuery = this.indexOf(query, 0, true)
        if (indexOfQuery != -1) {
            // When the whole string equals the trimmed query, a trailing space is added: "Cell"
            // with query "cell" gives "<em>Cell</em> ", while "Cell wall" with "wall" gives "Cell
            // <em>wall</em>".
            return if (this.equals(query.trim(), true)) {
                this.substring(0, indexOfQuery) + emStartTag + this.substring(
                    indexOfQuery,
                    indexOfQuery + query.length
                ) + emEndTag + this.substring(
                    indexOfQuery + query.length,
                    this.length
                ) + " "
            } else {
                this.substring(0, indexOfQuery) + emStartTag + this.substring(
                    indexOfQuery,
                    indexOfQuery + query.length
                ) + emEndTag + this.substring(
                    indexOfQuery + query.length,
                    this.length
                )
            }
        }
        return this
    }

    private fun htmlToSpanned(text: String): Spanned {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    }

    // Turns the style spans produced by <em> tags into bold, underlined spans.
    fun emToBold(text: CharSequence?, defaultIfBlank: CharSequence = ""): CharSequence {
        // Null or blank input skips parsing and returns defaultIfBlank.
        return if (text.isNullOrBlank()) {
            defaultIfBlank
        } else {
            // The whole string is parsed as HTML, so other tags and entities are interpreted too;
            // <em> becomes a StyleSpan here.
            val spannableString = SpannableString.valueOf(htmlToSpanned(text.toString()))
            val strSpans =
                spannableString.getSpans(0, spannableString.length, StyleSpan::class.java)
            // Every StyleSpan is replaced, including any from <b> or <i>, by a bold span plus an
            // underline over the same range.
            for (item in strSpans) {
                val start = spannableString.getSpanStart(item)
                val end = spannableString.getSpanEnd(item)
                spannableString.removeSpan(item)
                spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            spannableString
        }
    }

    fun getHighlightColor(color: String?): Int {
        // Names match case-insensitively; null, empty or unrecognized names all map to None.
        return if (color.isNullOrEmpty()) {
            SearchItemModel.Color.None.color
        } else {
            when {
                color.equals("Blue", true) -> {
                    SearchItemModel.Color.Blue.color
                }
                color.equals("Green", true) -> {
                    SearchItemModel.Color.Green.color
                }
                color.equals("Pink", true) -> {
                    SearchItemModel.Color.Pink.color
                }
                color.equals("Yellow", true) -> {
                    SearchItemModel.Color.Yellow.color
                }
                else -> {
                    SearchItemModel.Color.None.color
                }
            }

        }
    }

    fun AutoCompleteResponse.Product.interactiveMediaTitle(enableEmphasis: Boolean = false): String {
        // With emphasis enabled, each field comes from matchedFields when present and otherwise
        // from source; missing values become empty strings.
        val label = (if (enableEmphasis) matchedFields?.label ?: source?.label else source?.label) ?: ""
        val title = (if (enableEmphasis) matchedFields?.title ?: source?.title else source?.title) ?: ""
        // The title is used when it is non-empty; otherwise the label is returned, and it may also
        // be empty.
        return if (title.isNotEmpty()) {
            title
        } else {
            label
        }
    }

    fun AutoCompleteResponse.Product.mediaTitle(enableEmphasis: Boolean = false): String {
        val label = (if (enableEmphasis) matchedFields?.label ?: source?.label else source?.label) ?: ""
        val title = (if (enableEmphasis) matchedFields?.title ?: source?.title else source?.title) ?: ""
        // Label "Fig 2" and title "Cell" give "Fig 2 Cell"; trim removes the separating space when
        // either part is empty.
        return "$label $title".trim()
    }
}
