/*
 * Holds one HTML table element and forwards binding, highlight, selection and scaling calls to the
 * htmlTableView in its binding. bindElement casts the element, stores it together with the line
 * spacing, and configures the table view with the holder's design, theme, listener and highlight
 * settings. It then clears the icon containers and marks the view cache stale. The viewMap getter
 * builds that cache of element views on first read and rebuilds it after a rebind. Flashcard and
 * social-post icons are added to their containers through the inherited helpers, using the context
 * captured at construction.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.HtmlTableElement
import com.dratetia.altair.sdk.util.ViewUtils
import app.model3.CitPageNumber
import app.pagerow.HtmlTableParentBinding
import app.selection.SelectionActionListener

/**
 * The context is always the parent's context, passed in by the factories and later handed to the
 * icon helpers.
 */
class HtmlTableViewHolder protected constructor(
    private val binding: HtmlTableParentBinding,
    private val textSelectionListener: SelectionActionListener,
    private val context: Context
) : ElementViewHolder(binding.root) {
    
    /**
     * Stays null until bindElement casts the incoming element into it.
     */
    private var element: HtmlTableElement? = null
    private var lineSpacing: Float = 0f
    /**
     * Same lazy scheme as the dialogue holder: viewMap creates this map on first read, and
     * bindElement's dirty flag forces a refill.
     */
    private var viewCache: HashMap<String, View>? = null
    private var viewsDirty = false

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListener: SelectionActionListener) = 
            createHolder(parent, textSelectionListener)

        /**
         * Declared as returning ElementViewHolder, so create exposes only the base type too.
         */
        fun createHolder(parent: ViewGroup, textSelectionListener: SelectionActionListener): ElementViewHolder {
            val binding = HtmlTableParentBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return HtmlTableViewHolder(binding, textSelectionListener, parent.context)
        }

        fun createAndAttach(parent: ViewGroup, textSelectionListener: SelectionActionListener): ElementViewHolder {
            val binding = HtmlTableParentBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            parent.addView(binding.root)
            return HtmlTableViewHolder(binding, textSelectionListener, parent.context)
        }
    }

    val viewMap: Map<String, View>
        get() {
            // Example: a read after the first bind creates an empty map and fills it through the
            // isEmpty branch. After a rebind viewsDirty is true, so the next read clears the map
            // and collects again.
            val cache = viewCache ?: HashMap<String, View>().also { viewCache = it }

            if (viewsDirty) {
                cache.clear()
                collectElementViews(binding.htmlTableView, cache)
                viewsDirty = false
            } else if (cache.isEmpty()) {
                collectElementViews(binding.htmlTableView, cache)
            }
            return cache
        }

    override fun bindAnnotation(citPageNumber: CitPageNumber) {
        binding.htmlTableView.setCitPageNumber(citPageNumber)
    }

    override fun addHighlight(highlight: CITHighlight) {
        binding.htmlTableView.setHighlights(highlight)
    }

    override fun bindElement(
        element: Element,
        annotationEnabled: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // Throws ClassCastException for any other element type; the cast also smart-casts element,
        // so the table view receives it as an HtmlTableElement below.
        this.element = element as HtmlTableElement
        this.lineSpacing = lineSpacing

        // prepareView runs before any of the table view settings are applied.
        prepareView(binding.htmlTableView, element)
        
        binding.htmlTableView.apply {
            // Qualified with the holder label because inside apply this is the table view, so the
            // holder's own values are used.
            setAppDesignType(this@HtmlTableViewHolder.designVariant)
            setHighlightConfig(highlightConfig)
            
            setTextSelectionListener(this@HtmlTableViewHolder.textSelectionListener)
            // annotationEnabled is passed through here and not stored, so no later method depends
            // on it.
            disableSelection(annotationEnabled)
            setThemeMode(this@HtmlTableViewHolder.themeMode)
            bindElement(this@HtmlTableViewHolder, element, this@HtmlTableViewHolder.textSelectionListener, isFromSenseOfPlace)
            // Scale and case are set after bindElement.
            setScaleValue(scaleValue)
            setAllCapsValue(isAllCaps)
            
            // Clear the flashcard and social post containers
            binding.flashcardIconContainer?.removeAllViews()
            // The container bindings are nullable; clearing is skipped when a container is absent.
            binding.socialPostIconContainer?.removeAllViews()
        }
        if (viewCache != null) {
            viewsDirty = true
        }
    }

    override fun clearState() {
        binding.htmlTableView.applyScale()
    }

    override fun getLayoutType(): Int {
        return ViewUtils.defaultSelectionColor(designVariant)
    }

    override fun applyCharacterCase() {
        binding.htmlTableView.applyAllCaps()
    }

    override fun getElement(): Element? {
        return element
    }

    override fun applyLineSpacing() {
        binding.htmlTableView.setLineSpacing(lineSpacing)
    }

    override fun selectElement(selectionColor: Int): HighlightInfo? {
        // Passes null as the first argument; the result is always null.
        binding.htmlTableView.selectNextHighlight(null, selectionColor)
        return null
    }

    override fun drawHighlight(lastResourceId: String, color: Int, selectionStart: Int, selectionEnd: Int): View? {
        return binding.htmlTableView.createHighlightView(lastResourceId, color, selectionStart, selectionEnd)
    }

    override fun showTopHighlight(highlightInfo: CITHighlight?) {
        highlightInfo?.let {
            // itemView is binding.root, and the cast requires that root to be a ViewGroup.
            addFlashcardIcon(
                context,
                binding.htmlTableView,
                itemView as ViewGroup,
                binding.flashcardIconContainer,
                it,
                textSelectionListener
            )
        }
    }

    override fun hideHighlights() {
        binding.htmlTableView.resetSelectionState()
    }

    override fun removeHighlight(highlightInfo: CITHighlight?) {
        // A null highlight is ignored; unlike the dialogue holder, there is no annotation check.
        if (highlightInfo != null) {
            binding.htmlTableView.refreshHighlights(highlightInfo)
        }
    }

    override fun setFilter(highlightText: String) {
        binding.htmlTableView.applyHighlightText(this, highlightText)
    }

    override fun showBottomHighlight(highlightInfo: CITHighlight?) {
        highlightInfo?.let {
            addSocialPostIcons(
                context,
                binding.htmlTableView,
                itemView as ViewGroup,
                binding.socialPostIconContainer,
                it,
                textSelectionListener
            )
        }
    }

    override fun isSelectable(): Boolean {
        return binding.htmlTableView.isSelectionActive()
    }
}
