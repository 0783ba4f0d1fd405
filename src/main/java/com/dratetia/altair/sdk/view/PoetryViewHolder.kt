/*
 * Displays a PoetryElement through the PoetryView held in a PoetryParentBinding. bindElement
 * records the element, line spacing and annotation flag, configures the view and then calls
 * bindPoetry; most later calls forward to that view. Calls that receive a null highlight, page
 * number or filter text do nothing. getViewMap builds its map of element views lazily and rebuilds
 * it after a rebind. create inflates the binding without attaching it, while createWithListener
 * also adds the root to parent and passes an optional custom highlight listener.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.PoetryElement
import com.dratetia.altair.sdk.util.ViewUtils
import app.pagerow.PoetryParentBinding
import chatbot.listeners.ElementClickListener
import app.model3.CitPageNumber
import app.selection.SelectionActionListener

/**
 * ViewHolder for PoetryElement instances.
 *
 * Binding, highlighting and text selection are delegated to the PoetryView of the binding.
 */
class PoetryViewHolder private constructor(
    private val binding: PoetryParentBinding,
    private val textSelectionListener: SelectionActionListener,
    private val customHighlightListener: ElementClickListener? = null
) : ElementViewHolder(binding.root) {

    /**
     * Null until the first bind, and assigned before the PoetryElement cast in bindElement.
     */
    private var element: Element? = null
    private var lineSpacing: Float = 0f
    private var viewCache: HashMap<String?, View>? = null
    private var refreshViewCache = false
    /**
     * Set from enableAnnotation on each bind; while it is false, removeHighlight ignores every
     * highlight.
     */
    private var annotationEnabled: Boolean = false

    override fun getElement(): Element? {
        return element
    }

    override fun bindAnnotation(citPageNumber: CitPageNumber?) {
        if (citPageNumber != null) {
            binding.poetryView.notifyPageNumber(citPageNumber)
        }
    }

    override fun addHighlight(highlight: CITHighlight?) {
        if (highlight != null) {
            binding.poetryView.applyHighlights(highlight)
        }
    }

    override fun applyLineSpacing() {
        // Uses the spacing from the last bind, which is 0 before any bind.
        binding.poetryView.setLineSpacing(lineSpacing)

    }

    override fun selectElement(selectionColor: Int): HighlightInfo? {
       // The colour is applied on the view and no HighlightInfo is produced, so callers always get
       // null.
       binding.poetryView.applySelectionColor(selectionColor);
        return null;
    }

    /**
     * Binds the PoetryElement to the PoetryView.
     *
     * @param element The PoetryElement to display
     * @param scaleValue The scale factor for text display
     */
    override fun bindElement(
        element: Element?,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromQuickView: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // Store the element for later reference (required by interface)
        this.element = element
        this.lineSpacing = lineSpacing
        annotationEnabled = enableAnnotation

        prepareView(binding.poetryView, element)

        binding.poetryView.setScaleValue(scaleValue)
        binding.poetryView.setAllCapsValue(isAllCaps)
        binding.poetryView.setFromQuickView(isFromQuickView)
        binding.poetryView.setTextSelectionListerner(textSelectionListener)

        val designType = designVariant
        binding.poetryView.setAppDesignType(designType)
        binding.poetryView.setThemeMode(themeMode)
        binding.poetryView.setAnnotationEnabled(enableAnnotation)
        binding.poetryView.setInteractiveTapListener(studyToolListener)
        binding.poetryView.setParseListener(elementLookup)
        binding.poetryView.setHighlightConfig(highlightConfig)
        val customListener = customHighlightListener
        // When there is no custom listener nothing is set, so the view keeps whatever custom
        // listener it already had.
        if (customListener != null) {
            binding.poetryView.setCustomHighlightListener(customListener)
        }

        // Throws if element is null or not a PoetryElement; by then this.element and the earlier
        // view settings are already updated.
        binding.poetryView.bindPoetry(this, element as PoetryElement)

        // Removes flashcard and social post icons that showTopHighlight and showBottomHighlight
        // added for the previous element.
        binding.flashcardIconContainer.removeAllViews()
        binding.socialPostIconContainer.removeAllViews()
        // Only an existing cache is marked stale; a cache that was never read is built on its
        // first getViewMap call.
        if (viewCache != null){
            refreshViewCache = true
        }
    }

    override fun clearState() {
        binding.poetryView.applyScale()
    }

    override fun getLayoutType(): Int {
        // Returns ViewUtils.defaultSelectionColor for the current designVariant; the bound element
        // plays no part.
        val sessionType = this.designVariant
        return ViewUtils.defaultSelectionColor(sessionType)
    }

    override fun applyCharacterCase() {
        binding.poetryView.applyAllCaps()
    }
    /**
     * For example, the first call creates and fills the map, and repeat calls return it unchanged.
     * After a rebind sets refreshViewCache, the next call clears the map, refills it and resets
     * the flag. An empty result is collected again on every call.
     */
    fun getViewMap(): Map<String?, View>? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // If refresh flag is set after a rebind, force rebuild
        if (refreshViewCache) {
            viewCache!!.clear()
            collectElementViews(binding.poetryView, viewCache)
            refreshViewCache = false
        } else if (viewCache!!.isEmpty()) {
            collectElementViews(binding.poetryView, viewCache)
        }

        return viewCache
    }

    override fun drawHighlight(
        lastResourceId: String,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        return binding.poetryView.addHighlightView(lastResourceId, selectionColor, startOffset, endOffset)
    }

    override fun showTopHighlight(flashcard: CITHighlight?) {
        if (flashcard != null) {
            addFlashcardIcon(
                binding.root.context,
                binding.poetryView,
                binding.root,
                binding.flashcardIconContainer,
                flashcard,
                textSelectionListener
            )
        }
    }

    override fun hideHighlights() {
        binding.poetryView.refreshSelectionHighlights()
    }

    override fun removeHighlight(highlight: CITHighlight?) {
        // Returns early when annotations were disabled at the last bind or when the highlight is
        // null.
        if (!annotationEnabled || highlight == null) {
            return
        }
        binding.poetryView.updateHighlightStates(highlight)
    }

    override fun setFilter(highlightText: String?) {
        if (highlightText != null) {
            binding.poetryView.highlightMatchingText(highlightText);
        }
    }

    override fun showBottomHighlight(socialPost: CITHighlight?) {
        if (socialPost != null) {
            addSocialPostIcons(
                binding.root.context,
                binding.poetryView,
                binding.root,
                binding.socialPostIconContainer,
                socialPost,
                textSelectionListener
            )
        }
    }

    override fun isSelectable(): Boolean {
        // Reflects the view's current selection state, not anything stored by the holder.
        return binding.poetryView.isSelectionActive
    }


    companion object Factory {

        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListener: SelectionActionListener): ElementViewHolder {
            // attachToParent is false, so parent only supplies layout params and the root is not
            // added to it here.
            val binding =
                PoetryParentBinding.inflate(LayoutInflater.from(parent.context), parent, false)


            return PoetryViewHolder(binding,textSelectionListener)
        }
        fun createWithListener(
            parent: ViewGroup,
            textSelectionListener: SelectionActionListener,
            showHideCustomHighlightListener: ElementClickListener?
        ): ElementViewHolder {
            val binding =
                PoetryParentBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            // Unlike create, this adds the root to parent at once, before the holder exists.
            parent.addView(binding.root)

            return PoetryViewHolder(binding, textSelectionListener,showHideCustomHighlightListener)
        }
    }
}
