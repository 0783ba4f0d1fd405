/*
 * Fills one search-result row for a note or highlight. bind passes the product's selected text and
 * note text, each with the search query, through highlightQuery. The selected text then goes
 * through applyBoldUnderline, which parses it as HTML with fromHtml3 and turns every style span
 * into bold plus underline. bind then sets which of the row's views are shown from what text is
 * present. The visibility and label steps read visibility values that earlier steps in bind set,
 * so their order matters.
 */
package search.items

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import app.search.items.SuggestionViewHolder
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchGroupProduct
import app.mathml2.UrlImageGetter as HtmlImageGetter

class SearchNoteViewHolder(
    v: View
) : SuggestionViewHolder(v) {
    private val itemView: View = v
    private var product: SearchGroupProduct? = null
    private val highlightText: AppCompatTextView = v.findViewById(R.id.highlightTxt)
    private val highlightNoteText: AppCompatTextView = v.findViewById(R.id.tvHighlightNote)
    private val highlightLayout: RelativeLayout = v.findViewById(R.id.highlightLayout)
    private val noteText: AppCompatTextView = v.findViewById(R.id.noteTxt)
    private val customNoteText: AppCompatTextView = v.findViewById(R.id.tvCustomNote)
    private val tintView: View = v.findViewById(R.id.tintView)

    companion object Factory {
        // Inflates a fresh row each call with attachToRoot false, so the parent's layout params
        // apply but adding the view is left to the caller; the holder is returned unbound.
        fun create(
            parent: ViewGroup,
            inCarousel: Boolean = false,
            outlineProvider: ViewOutlineProvider? = null
        ): SearchNoteViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.search_v3_view_search_note_item,
                parent,
                false
            )
            return SearchNoteViewHolder(v)
        }
    }

    /**
     * Null or blank text returns defaultIfBlank unchanged, with no HTML parsing. Otherwise every
     * StyleSpan, whether from <b> or <i>, is swapped for bold plus underline over the same range.
     * For example, "<i>cell</i> wall" parses to "cell wall" with an italic span over 0 to 4, and
     * comes back bold and underlined over 0 to 4.
     */
    private fun applyBoldUnderline(
        text: CharSequence?,
        defaultIfBlank: CharSequence = "",
        textView: TextView
    ): CharSequence {
        var result = defaultIfBlank

        if (text != null && text.isNotBlank()) {
            // Parse as HTML first (this handles <i>, <br>, <div>, etc.)
            val base = fromHtml3(text.toString(),textView)

            // Start with a SpannableString so we can override styles
            val spannable = SpannableString.valueOf(base)

            // Remove existing bold/italic spans and add bold+underline cleanly
            val spans = spannable.getSpans(0, spannable.length, StyleSpan::class.java)
            for (span in spans) {
                val start = spannable.getSpanStart(span)
                val end = spannable.getSpanEnd(span)
                spannable.removeSpan(span)
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            result = spannable
        }

        return result
    }

    /**
     * The image getter is built on the target TextView so <img> tags resolve against that view.
     * The tag handler is null, so unknown tags fall back to the platform's default handling.
     * Legacy mode separates block elements with blank lines.
     */
    private fun fromHtml3(text: String, view: TextView): Spanned {
        val himg = HtmlImageGetter(view)
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY, himg, null)
    }

    fun bind(
        searchQuery: String,
        item: SearchGroupProduct?,
        contextThemeWrapper: Context?
    ): View {
        product = item

        val highlightData: CharSequence
        // A null product, source or selectedText makes bindText null, which applyBoldUnderline
        // turns into an empty highlight.
        val bindText = item?.product?.source?.selectedText
        if (bindText?.contains(" ") == true) {
            highlightData = applyBoldUnderline(bindText.highlightQuery(searchQuery),"",highlightText)
        }
        else {
            highlightData = applyBoldUnderline(bindText?.let { it.highlightQuery(searchQuery) },"",highlightText)
        }
        // BufferType.SPANNABLE keeps the bold and underline spans editable inside the TextView.
        highlightText.setText(highlightData, TextView.BufferType.SPANNABLE)

        // The layout shows for any non-empty selected text, so whitespace-only text shows the
        // layout with an empty highlight.
        highlightLayout.visibility = if (!bindText.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The color is applied only while highlightText itself is visible, not when
        // highlightLayout is.
        if (highlightText.visibility == View.VISIBLE) {
            val context = itemView.context
            val color = item?.product?.source?.color
            // The color must match one of the three strings exactly, case included. A null or
            // other value leaves the tint and background unchanged.
            when (color) {
                "Yellow" -> {
                    val resId: Int = R.color.mojo_search_strip_highlight_yellow_color
                    tintView.setBackgroundColor(
                        context.resources.getColor(
                            resId,
                            null
                        )
                    )
                    highlightText.setBackgroundResource(R.drawable.search_note_bg_yellow)
                }

                "Pink" -> {
                    val resId: Int = R.color.mojo_search_strip_highlight_pink_color
                    tintView.setBackgroundColor(
                        context.resources.getColor(
                            resId,
                            null
                        )
                    )
                    highlightText.setBackgroundResource(R.drawable.search_note_bg_pink)
                }

                "Green" -> {
                    val resId: Int = R.color.mojo_search_strip_highlight_green_color
                    tintView.setBackgroundColor(
                        context.resources.getColor(
                            resId,
                            null
                        )
                    )
                    highlightText.setBackgroundResource(R.drawable.search_note_bg_green)
                }
            }
        }
        // A null note passes null on to emToBoldWithoutDecode, and its result decides the
        // visibility check below.
        noteText.setText(emToBoldWithoutDecode(item?.product?.source?.noteText?.let {
            it.highlightQuery(searchQuery)
        }))

        // The visibility is read from the text as set, so it must follow the setText above.
        val noteTextLength = noteText.text.length
        noteText.visibility = if (noteTextLength == 0) View.GONE else View.VISIBLE

        // The label reads noteText's visibility, so it must run after that is set: "note" when a
        // note is shown, otherwise "highlight".
        highlightNoteText.setText(
            itemView.context.getString(
                if (noteText.visibility == View.VISIBLE) R.string.note
                else R.string.highlight
            )
        )
        // customNoteText shows only when highlightLayout is gone, which depends on the visibility
        // set earlier in bind.
        customNoteText.visibility =
            if (highlightLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE

        customNoteText.setText(
            itemView.context.getString(
                if (noteText.visibility == View.VISIBLE) R.string.note
                else R.string.highlight
            )
        )

        return itemView
    }
}
