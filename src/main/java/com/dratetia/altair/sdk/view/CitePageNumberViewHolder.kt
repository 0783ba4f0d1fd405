/*
 * Shows a citation page number for an element. bindElement stores the element, hides the page
 * number and empties both icon containers. bindAnnotation then hands the stored element's label2
 * and tags, together with the given CitPageNumber, to applyCitPageNumber. Every selection and
 * highlight override returns null or false or does nothing, so this holder never takes part in
 * text selection.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.model3.CitPageNumber
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView

class CitePageNumberViewHolder private constructor(view: View) : ElementViewHolder(view) {

    companion object FACTORY {
        @JvmStatic
        fun create(parent: ViewGroup): CitePageNumberViewHolder {
            val container = createContainer(parent)
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cite_page_number, container)
            return CitePageNumberViewHolder(view)
        }
    }

    /**
     * Set only by bindElement. Until then getElement returns null and bindAnnotation passes null
     * label2 and tags.
     */
    private var element: Element? = null

    private val pageNumberView: MathMlTextView? = view.findViewById(R.id.tv_page_number)
    private val flashcardIconContainer: RelativeLayout? =
        view.findViewById(R.id.frameFlashcardIconContainer)
    private val socialPostIconContainer: RelativeLayout? =
        view.findViewById(R.id.relSocialPostIconContainer)

    override fun clearState() {
    }

    override fun applyCharacterCase() {
    }

    override fun selectElement(selectionColor: Int): HighlightInfo? {
        return null
    }

    override fun drawHighlight(
        lastResourceId: String?,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        return null
    }

    override fun addHighlight(highlight: CITHighlight?) {
    }

    override fun isSelectable(): Boolean {
        return false
    }

    override fun setFilter(highlightText: String?) {
    }

    override fun getLayoutType(): Int {
        return 0
    }

    override fun applyLineSpacing() {
    }

    override fun showTopHighlight(highlight: CITHighlight?) {
    }

    override fun removeHighlight(socialPost: CITHighlight?) {}
    override fun showBottomHighlight(highlight: CITHighlight?) {}

    override fun getElement(): Element? {
        return element
    }

    /**
     * There is no inline check here, unlike the aside holder. The page number is always passed on,
     * and whether it becomes visible depends on what applyCitPageNumber does with the values.
     */
    override fun bindAnnotation(citPageNumber: CitPageNumber?) {
        applyCitPageNumber(
            element?.label2,
            element?.tags,
            citPageNumber,
            pageNumberView
        )

    }

    override fun hideHighlights() {

    }

    override fun bindElement(
        element: Element?,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig?,
    ) {
        this.element = element


        // The page number starts hidden on each bind, so it stays hidden until bindAnnotation is
        // called for the new element.
        pageNumberView?.visibility = View.GONE

        // Emptying both icon containers on each bind stops icons added for an earlier element from
        // appearing on this one.
        flashcardIconContainer?.removeAllViews()
        socialPostIconContainer?.removeAllViews()

    }
}
