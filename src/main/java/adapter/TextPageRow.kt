package adapter

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.puf.InlineContent
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import com.dratetia.altair.sdk.util.puf.PufViewUtils
import com.dratetia.altair.sdk.view.ElementViewHolder
import app.model3.CitPageNumber
import app.selection.SelectionActionListener
import chatbot.listeners.ElementClickListener

/**
 * View holder for a text row. It shows the inline content of a JsonPufElement and leaves the
 * highlight and selection hooks of ElementViewHolder empty.
 */
class TextPageRow private constructor(
    view: View,
    private val textSelectionListener: SelectionActionListener,
    showHideCustomHighlightListener: ElementClickListener? = null,
) : ElementViewHolder(view) {

    /**
     * Stays null if the inflated layout has no text_row view, so every use below is null-safe.
     */
    private var textView: SelectableTextView? =
        view.findViewById<View>(R.id.text_row) as SelectableTextView?

    init {
        // LinkMovementMethod lets clickable spans in the bound text respond to taps.
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Runs after the text is set in bindElement, so the view gets the element type of the element
     * being bound.
     */
    private fun applyElementType(selectableTextView: SelectableTextView?) {
        selectableTextView?.setElemetType(itemViewType)
    }

    override fun bindCitPageNumber(citPageNumber: CitPageNumber?) = Unit

    override fun addHighlight(highlight: CITHighlight) {
    }

    override fun bindElement(
        element: Element?,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // Throws ClassCastException if the element is null or not a JsonPufElement.
        val jpe = element as JsonPufElement
        val spb = SpannableStringBuilder()
        // A null list leaves the row empty. Entries for which toSpannable returns null are
        // skipped, and the rest are appended in list order.
        jpe.inlineContents?.forEach { inline: InlineContent ->
            PufViewUtils.buildInlineSpan(inline, studyToolListener)?.apply {
                // Keep the spans only when the text carries colour spans, otherwise append plain text
                if (getSpans(0, length, ForegroundColorSpan::class.java) != null) {
                    spb.append(this)
                } else {
                    spb.append(toString())
                }
            }
        }
        // A fresh builder is assigned on every bind, so a recycled row never keeps text from its
        // previous element.
        textView?.text = spb
        applyElementType(textView)
    }

    override fun applyHighlight(highlight: CITHighlight) {

    }

    override fun onLinkClick(highlightText: String) {

    }

    override fun updateHighlight(socialPost: CITHighlight?) {

    }

    /**
     * This row reports that it cannot be selected.
     */
    override fun isHighlightingCompleted(): Boolean {
        return false
    }


    override fun getViewType(): Int {
        return 0
    }

    override fun getCurrentElement(): Element? {
        return null
    }

    override fun getHighlightInfoAt(selectionColor: Int): HighlightInfo? {
        return null
    }

    override fun getViewForOffset(
        lastResourceId: String?,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        return null
    }

    override fun removeHighlight(highlight: CITHighlight?) = Unit

    override fun onBindComplete() = Unit

    override fun refreshLayout() = Unit

    override fun resetState() = Unit

    override fun clearSelection() {

    }

    companion object Factory {

        fun create(parent: ViewGroup, textSelectionListener: SelectionActionListener): TextPageRow {
            val layout1 = ElementViewHolder.createContainer(parent)

            // With a non-null root, inflate attaches the layout to the container and returns the
            // container, so view is the container, not the row layout.
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.page_row_text, layout1)
            return TextPageRow(view, textSelectionListener)
        }

        fun createWithListener(
            parent: ViewGroup,
            textSelectionListener: SelectionActionListener,
            showHideCustomHighlightListener: ElementClickListener?
        ): TextPageRow {
            val layout1 = ElementViewHolder.createContainer(parent)
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.page_row_text, layout1)
            // Unlike create, this adds the container to parent before the holder is built.
            parent.addView(view)
            return TextPageRow(view, textSelectionListener, showHideCustomHighlightListener)
        }
    }
}
