/*
 * Renders a citation header row inside a list of elements. A factory inflates the
 * cite_header_title layout into a container from ElementViewHolder.createContainer. bindElement
 * then clears the row and draws either one header element or a title group into it through
 * PufViewUtils. The holder takes no part in selection, highlights or annotations, so those
 * overrides do nothing or return null, false or 0.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.model3.CitPageNumber
import app.selection.SelectionActionListener
import chatbot.listeners.ElementClickListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import com.dratetia.altair.sdk.util.puf.PufViewUtils
import com.dratetia.altair.sdk.view.ElementViewHolder

/**
 * The constructor is private, so instances come only from the two create factories.
 */
class CiteHeaderViewHolder private constructor(itemView: View, private val textSelectionListener: SelectionActionListener, showHideCustomHighlightListener: ElementClickListener? = null) : ElementViewHolder(itemView) {

    /**
     * inflate with a root returns that root (createContainer's FrameLayout), so the header is
     * rendered into the inflated cite_header_title row inside it.
     */
    private val citeHeaderContainer = itemView.findViewById<LinearLayout>(R.id.cite_header_title)
    private val citeHeaderContainerContext: Context = citeHeaderContainer.context

    override fun bindElement(
        element: Element?,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // Clearing first stops a recycled holder from stacking the previous element's views under
        // the new ones.
        citeHeaderContainer.removeAllViews()
        // The element must be a JsonPufElement, since a null or any other type fails this cast.
        // Types other than "header" and "titleGroup" leave the row empty, so for example a
        // "paragraph" element binds to nothing.
        if ((element as JsonPufElement).type == "header") {
            PufViewUtils.renderElement(citeHeaderContainer, element)
        } else if (element.type == "titleGroup") {
            // A titleGroup is drawn as a list through renderElementList, while a header goes
            // through renderElement as a single element.
            PufViewUtils.renderElementList(citeHeaderContainer, element)
        }
    }

    override fun showTopHighlight(highlight: CITHighlight?) {

    }

    override fun getLayoutType(): Int {
        return 0
    }

    override fun addHighlight(highlight: CITHighlight?) {
    }

    override fun bindAnnotation(citPageNumber: CitPageNumber?) {
    }

    /**
     * Returning false keeps the header out of text selection, which matches the empty highlight
     * and selection overrides.
     */
    override fun isSelectable(): Boolean {
        return false
    }

    override fun setFilter(highlightText: String?) {
    }

    override fun hideHighlights() {
    }

    override fun clearState() {
    }

    override fun applyCharacterCase() {
    }

    override fun applyLineSpacing() {
    }

    override fun showBottomHighlight(socialPost: CITHighlight?) {
    }

    override fun removeHighlight(highlight: CITHighlight?) {
    }

    override fun getElement(): Element? {
        return null
    }

    override fun drawHighlight(lastResourceId: String?, selectionColor: Int, startOffset: Int, endOffset: Int): View? {
        return null
    }

    override fun selectElement(selectionColor: Int): HighlightInfo? {
        return null
    }

    companion object {

        /**
         * Inflating with parenView as root attaches the layout to it and returns parenView itself,
         * so itemView is the container and not the header row.
         */
        fun create(parent: ViewGroup,  textSelectionListener: SelectionActionListener): CiteHeaderViewHolder {
            val parenView = ElementViewHolder.createContainer(parent)
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cite_header_title, parenView)
            return CiteHeaderViewHolder(view, textSelectionListener)
        }

        fun create(parent: ViewGroup, textSelectionListener: SelectionActionListener, showHideCustomHighlightListener: ElementClickListener?): CiteHeaderViewHolder {
            val parenView = ElementViewHolder.createContainer(parent)
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cite_header_title, parenView)
            // Unlike the two-argument factory, this one also adds the container to parent
            // directly.
            parent.addView(view)
            return CiteHeaderViewHolder(view, textSelectionListener, showHideCustomHighlightListener)
        }
    }
}
