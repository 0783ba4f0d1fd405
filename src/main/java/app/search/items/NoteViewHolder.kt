/*
 * Binds a search note into a row that shows its chapter title, the highlighted passage and the
 * user's note text. bind passes the title and highlight through applyStyleSpans, which parses them
 * as HTML, with images loaded into the target view, and restyles every StyleSpan as bold plus
 * BoldUnderlineSpan. It then picks a highlight background and strip colour from the note's colour
 * name. When a theme context is given, it repaints those and the text colours from that context.
 * The factory chooses the carousel or list layout and can clip the row to an outline.
 */
package app.search.items

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel.Note
import app.mathml2.UrlImageGetter as HtmlImageGetter
import search.ui.BoldUnderlineSpan
import search.ui.SearchViewUtils

/**
 * ViewHolder for [Note] RecyclerView list item.
 */
class NoteViewHolder(view: View) : SuggestionViewHolder(view) {

    private val parentLayout: LinearLayout = view.findViewById(R.id.parentBG)
    private val chapterTitle: AppCompatTextView = view.findViewById(R.id.chapterTitle)
    private val highlightText: AppCompatTextView = view.findViewById(R.id.highlightTxt)
    private val highlightLayout: LinearLayout = view.findViewById(R.id.highlightLayout)
    private val noteText: AppCompatTextView = view.findViewById(R.id.noteTxt)
    private var note: Note? = null
    private val tintView: View = view.findViewById(R.id.tintView)

    /**
     * Returns defaultTxt for null or blank input. Otherwise it returns the parsed HTML in which
     * each StyleSpan, whether bold or italic, is replaced by a bold span and a BoldUnderlineSpan
     * over the same range. textView is only the target for images found in the HTML.
     */
    private fun applyStyleSpans(txt: CharSequence?, defaultTxt: CharSequence, textView: TextView): CharSequence {
        var spannableTxt: CharSequence = defaultTxt

        if (txt.isNullOrBlank().not()) {
            // The parsed Spanned is wrapped as a SpannableString so its spans can be removed and
            // re-added below.
            val spannable = SpannableString.valueOf(parseHtml(txt.toString(), textView))
            spannableTxt = spannable
            val spans = spannable.getSpans(0, spannable.length, StyleSpan::class.java)

            for (style in spans) {
                val start = spannable.getSpanStart(style)
                val end = spannable.getSpanEnd(style)
                // The old span is removed first, so an italic range ends up bold rather than bold
                // italic. For example, "a <i>cat</i>" has a span over 2..5, and that span is
                // replaced by bold and underline over 2..5.
                spannable.removeSpan(style)
                // With INCLUSIVE_EXCLUSIVE, text inserted at the span start takes the style and
                // text inserted at the end does not.
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(BoldUnderlineSpan(context), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        return spannableTxt
    }

    private fun parseHtml(txt: String, textView: TextView): Spanned {
        return HtmlCompat.fromHtml(
            txt,
            HtmlCompat.FROM_HTML_MODE_LEGACY,
            HtmlImageGetter(textView),
            null,
        )
    }

    fun bind(item: Note?, themeContext: Context?) {
        note = item
        val title = applyStyleSpans(item?.title, "", chapterTitle)
        val highlight = applyStyleSpans(item?.highlight, "", highlightText)

        chapterTitle.text = title
        highlightText.setText(highlight, TextView.BufferType.SPANNABLE)
        // Only a null or empty highlight hides the layout. A blank highlight such as " " keeps it
        // visible with empty text, because applyStyleSpans returned "" for it.
        highlightLayout.isVisible = item?.highlight.isNullOrEmpty().not()

        val parentContext = itemView.context

        // This checks highlightText's own visibility flag, not highlightLayout's. A colour name
        // other than the three listed, or null, leaves the background and strip from the previous
        // bind.
        if (highlightText.isVisible)
            when (item?.color) {
                "Green" -> {
                    highlightText.setBackgroundResource(R.drawable.search_note_bg_green)
                    tintView.setBackgroundColor(SearchViewUtils.resolveThemeColor(parentContext, R.attr.searchHighlightStripGreen))
                }
                "Pink" -> {
                    highlightText.setBackgroundResource(R.drawable.search_note_bg_pink)
                    tintView.setBackgroundColor(SearchViewUtils.resolveThemeColor(parentContext, R.attr.searchHighlightStripPink))
                }
                "Yellow" -> {
                    highlightText.setBackgroundResource(R.drawable.search_note_bg_yellow)
                    tintView.setBackgroundColor(SearchViewUtils.resolveThemeColor(parentContext, R.attr.searchHighlightStripYellow))
                }
            }

        // Non-empty note text gets a trailing space, so "ok" becomes "ok ". Null or empty text
        // gives "".
        val note = item?.note?.takeIf { it.isNotEmpty() }?.let { "$it " }.orEmpty()
        noteText.text = emToBold(note)
        // noteText is hidden whenever emToBold produced empty text.
        noteText.isVisible = noteText.text.isEmpty().not()

        // This runs after the colour switch, so with a theme context the strip and highlight
        // background are resolved again from that context for the note colour.
        themeContext?.let { ctx ->
            parentLayout.background = SearchViewUtils.getDrawable(ctx, R.drawable.bg_search_input_outline)
            chapterTitle.setTextColor(SearchViewUtils.resolveThemeColor(ctx, R.attr.searchSecondaryTextColor))
            // Unlike the switch above, any colour other than Green or Yellow, including null,
            // falls back to pink here.
            val (stripAttr, noteBg) = when (item?.color) {
                "Green" -> R.attr.searchHighlightStripGreen to R.drawable.search_note_bg_green
                "Yellow" -> R.attr.searchHighlightStripYellow to R.drawable.search_note_bg_yellow
                else -> R.attr.searchHighlightStripPink to R.drawable.search_note_bg_pink
            }
            tintView.setBackgroundColor(SearchViewUtils.resolveThemeColor(ctx, stripAttr))

            highlightText.apply {
                background = SearchViewUtils.getDrawable(ctx, noteBg)
                setTextColor(SearchViewUtils.resolveThemeColor(themeContext, R.attr.searchDescriptionTextColor))
            }

            noteText.apply {
                setTextColor(SearchViewUtils.resolveThemeColor(themeContext, R.attr.searchDescriptionTextColor))
            }
        }
    }

    companion object Factory {
        /**
         * inCarousel selects the carousel layout. When an outlineProvider is passed, the row is
         * clipped to its outline; otherwise the row keeps its default outline and no clipping.
         */
        fun create(parent: ViewGroup, inCarousel: Boolean = false, outlineProvider: ViewOutlineProvider? = null): NoteViewHolder {
            val layout = if (inCarousel) R.layout.view_search_note_item_carousel else R.layout.view_search_note_item
            return NoteViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(layout, parent, false),
            ).apply {
                outlineProvider?.let {
                    itemView.outlineProvider = it
                    itemView.clipToOutline = true
                }
            }
        }
    }
}
