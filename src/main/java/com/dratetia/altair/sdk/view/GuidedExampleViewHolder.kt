/*
 * Displays a GuidedExample element by configuring a GuidedExampleView and forwarding most element,
 * highlight and selection calls to it. bindElement casts the element and gives the view its scale,
 * caps, selection, highlight config, listeners, theme and design variant. It then binds the
 * example and empties the flashcard and social post containers that showTopHighlight and
 * showBottomHighlight fill. viewMap is a lazily built map of element views; a rebind only marks it
 * stale, and the next read rebuilds it.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.GuidedExample
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.aquila.basics.guidedexample.widget.GuidedExampleView
import app.model3.CitPageNumber
import app.selection.SelectionActionListener

class GuidedExampleViewHolder private constructor(
    itemView: View,
    private val textSelectionListener: SelectionActionListener
) : ElementViewHolder(itemView) {

    private val context: Context = itemView.context
    /**
     * Same listener as textSelectionListener; this is the one passed to the icon helpers and to
     * setTextSelectionListener.
     */
    private val selectionListener: SelectionActionListener = textSelectionListener
    private val guidedExampleView: GuidedExampleView = itemView.findViewById(R.id.guided_example_view)
    /**
     * Nullable because the lookup may find no view with this id; the ?. calls in bindElement
     * tolerate that case.
     */
    private var flashCardContainer: RelativeLayout? = itemView.findViewById(R.id.frameFlashcardIconContainer)
    private var citContainer: RelativeLayout? = itemView.findViewById(R.id.relSocialPostIconContainer)
    private var guidedExample: GuidedExample? = null
    /**
     * Stays null until viewMap is first read; bindElement checks it to decide whether there is a
     * cache to mark stale.
     */
    private var viewCache: HashMap<String?, View?>? = null
    private var refreshViewCache = false
    private var lineSpacing: Float = 0f

    /**
     * Binds the guided example element to the view
     */
    override fun bindElement(
        element: Element,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromQuickView: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // Throws ClassCastException when the element is not a GuidedExample, before any view
        // setting has changed.
        guidedExample = element as GuidedExample
        // Kept so that applyLineSpacing can reapply the value later without a new bind.
        this.lineSpacing = lineSpacing
        guidedExampleView.setScaleValue(scaleValue)
        guidedExampleView.setAllCapsValue(isAllCaps)
        guidedExampleView.setSelectionEnabled(enableAnnotation)
        guidedExampleView.setHighlightConfig(highlightConfig)
        guidedExampleView.setTextSelectionListener(selectionListener)
        guidedExampleView.setFromQuickView(isFromQuickView)
        guidedExampleView.setParseListener(elementLookup)
        guidedExampleView.setInteractiveTapListener(studyToolListener)
        guidedExampleView.setThemeMode(themeMode)
        guidedExampleView.setTextSelectionListerner(textSelectionListener)
        val sessionType = designVariant
        guidedExampleView.setAppDesignType(sessionType)
        guidedExampleView.bindGuidedExample(this, guidedExample)
        prepareView(guidedExampleView, guidedExample!!)
        prepareView(guidedExampleView, guidedExample)
        // Removes icons that showTopHighlight and showBottomHighlight added for the previously
        // bound element.
        flashCardContainer?.removeAllViews()
        citContainer?.removeAllViews()
        // Only an existing cache is marked stale; if viewMap has never been read, its first read
        // builds the map anyway.
        if (viewCache != null) {
            refreshViewCache = true
        }
    }

    override fun clearState() {
        guidedExampleView.applyScale()
    }

    /**
     * The value comes from ViewUtils.defaultSelectionColor for the current designVariant, not from
     * the bound element.
     */
    override fun getLayoutType(): Int {
        val sessionType = this.designVariant
        return ViewUtils.defaultSelectionColor(sessionType)
    }

    override fun applyCharacterCase() {
        guidedExampleView.applyAllCaps()
    }

    override fun getElement(): Element? {
        return guidedExample
    }
    /**
     * For example, the first read creates the map and fills it because it is empty, and later
     * reads return the same map untouched. After bindElement sets refreshViewCache, the next read
     * clears the map, refills it and resets the flag. If collection adds nothing, every read tries
     * again, because the map stays empty.
     */
    val viewMap: Map<String?, View?>?
        get() {
            if (viewCache == null) {
                viewCache = HashMap()
            }
            if (refreshViewCache) {
                viewCache?.clear()
                collectElementViews(guidedExampleView, viewCache)
                refreshViewCache = false
            } else if (viewCache!!.size == 0) {
                collectElementViews(guidedExampleView, viewCache)
            }
            return viewCache
        }

    override fun bindAnnotation(citPageNumber: CitPageNumber) {
        guidedExampleView.updatePageNumber(this, citPageNumber)
    }

    override fun addHighlight(highlight: CITHighlight) {
        guidedExampleView.refreshHighlights(highlight)
    }

    override fun applyLineSpacing() {
        // Uses the spacing stored by the last bindElement, which is 0 before any bind.
        guidedExampleView.setLineSpacing(this.lineSpacing)
    }
    override fun selectElement(selectionColor: Int): HighlightInfo? {
        // Always returns null; the selection is moved inside the view and is not reported back.
        guidedExampleView.moveToNextSelection(null, selectionColor)
        return null
    }
    override fun drawHighlight(
        lastResourceId: String,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        return guidedExampleView.selectTextRange(lastResourceId, selectionColor, startOffset, endOffset)
    }

    override fun showTopHighlight(flashcard: CITHighlight?) {
        if (flashcard != null) {
            // The cast holds for holders built by create, whose itemView is the container that was
            // passed to inflate as the root.
            addFlashcardIcon(
                context,
                guidedExampleView,
                itemView as ViewGroup,
                flashCardContainer,
                flashcard,
                selectionListener
            )
        }
    }

    override fun hideHighlights() {
        guidedExampleView.resetHighlightState()
    }

    override fun removeHighlight(highlight: CITHighlight?) {
        if (highlight != null) {
            guidedExampleView.applyHighlight(highlight)
        }
    }

    override fun setFilter(highlightText: String) {
        guidedExampleView.highlightMatchingText(this, highlightText)
    }

    override fun showBottomHighlight(socialPost: CITHighlight?) {
        if (socialPost != null) {
            addSocialPostIcons(
                context,
                guidedExampleView,
                itemView as ViewGroup,
                citContainer,
                socialPost,
                selectionListener
            )
        }
    }


    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListener: SelectionActionListener): GuidedExampleViewHolder {
            val containerView = ElementViewHolder.createContainer(parent)
            val binding = LayoutInflater.from(parent.context)
                .inflate(R.layout.cite_view_guided_example, containerView)
            return GuidedExampleViewHolder(binding, textSelectionListener)
        }
    }
    override fun isSelectable(): Boolean {
        // Reports only whether the view currently has text selected, so the answer can change
        // between calls without a rebind.
        return guidedExampleView.isTextSelected
    }

}
