/*
 * Holds one dialogue element and passes its display, highlight and selection requests on to the
 * DialogueView from its inflated binding. bindElement has to run first: it stores the element, the
 * line spacing and the annotation flag that getElement, applyLineSpacing and removeHighlight read
 * later. It also pushes scale, case, theme and listeners to the view and marks the view cache
 * stale. getViewMap builds that cache of element views on first use and rebuilds it after a
 * rebind. The companion factories are the only way to construct a holder, since the constructor is
 * private.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.DialogueElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.ViewUtils
import app.model3.CitPageNumber
import app.pagerow.CiteViewDialogueBinding
import app.selection.SelectionActionListener
import chatbot.listeners.ElementClickListener

/**
 * customHighlightListener is supplied only by createAndAttach; the other factories leave it null.
 */
class DialogueViewHolder private constructor(
    private val binding: CiteViewDialogueBinding,
    private val textSelectionListener: SelectionActionListener,
    private var customHighlightListener: ElementClickListener? = null
) : ElementViewHolder(binding.root) {
    
    /**
     * Nullable because bindElement accepts null, and in that case it binds no element to the view.
     */
    private var element: Element? = null
    private val dialogueView: DialogueView = binding.dialogueView
    /**
     * Copied from the last bindElement call; until then it is false, so removeHighlight does
     * nothing.
     */
    private var annotationEnabled: Boolean = false
    /**
     * Stored by bindElement but given to the view only when applyLineSpacing is called.
     */
    private var lineSpacing:Float = 0f
    /**
     * Stays null until getViewMap is first called, which creates it.
     */
    private var viewCache: HashMap<String, View>? = null
    /**
     * Set by bindElement only once the cache exists, so getViewMap rebuilds the map instead of
     * returning views from the previous binding.
     */
    private var viewsDirty = false

    fun getViewMap(): Map<String, View?> {
        // Example: the first call after a bind finds the cache null, creates it empty, sees
        // viewsDirty false and fills it through the empty branch. A later rebind sets viewsDirty,
        // so the next call clears and refills it.
        val cache = viewCache ?: HashMap<String, View>().also { viewCache = it }

        if (viewsDirty) {
            cache.clear()
            collectElementViews(binding.dialogueView, cache)
            viewsDirty = false
        } else if (cache.isEmpty()) {
            collectElementViews(binding.dialogueView, cache)
        }
        return cache
    }


    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListener: SelectionActionListener): DialogueViewHolder {
            return createHolder(parent, textSelectionListener)
        }
        
        fun createHolder(parent: ViewGroup, textSelectionListener: SelectionActionListener): DialogueViewHolder{
            val binding = CiteViewDialogueBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            // Inflated with attachToParent false, so the caller must add itemView to a parent; no
            // custom highlight listener is set.
            return DialogueViewHolder(binding, textSelectionListener)
        }
        
        fun createAndAttach(parent: ViewGroup, textSelectionListener: SelectionActionListener, customViewHighlightListener: ElementClickListener?): DialogueViewHolder {
            val binding = CiteViewDialogueBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The root joins the parent at once, unlike createHolder where the caller attaches it.
            parent.addView(binding.root)
            return DialogueViewHolder(binding, textSelectionListener, customViewHighlightListener)
        }
    }

    override fun bindAnnotation(citPageNumber: CitPageNumber) {
        dialogueView.bindCitPage(this, citPageNumber)
    }

    override fun addHighlight(highlight: CITHighlight) {
        dialogueView.applyHighlightDetails(highlight)
    }

    override fun bindElement(
        element: Element?,
        annotationEnabled: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        isAllCaps: Boolean,
        lineSpacing:Float,
        highlightConfig: HighlightConfig
    ) {
        this.element = element
        this.lineSpacing = lineSpacing
        this.annotationEnabled = annotationEnabled
        dialogueView.setScaleValue(scaleValue)
        dialogueView.setAllCapsValue(isAllCaps)
        dialogueView.setInteractionEnabled(annotationEnabled)
        dialogueView.setFromQuickView(isFromSenseOfPlace)
        // elementLookup, studyToolListener, themeMode and designVariant are not declared in this
        // class and are read again on every bind.
        dialogueView.setParseListener(elementLookup)
        dialogueView.setInteractiveTapListener(studyToolListener)
        dialogueView.setThemeMode(themeMode)
        dialogueView.setAnnotationEnabled(annotationEnabled)
        dialogueView.setTextSelectionListerner(textSelectionListener)
        dialogueView.setAppDesignType(designVariant)
        dialogueView.setHighlightConfig(highlightConfig)
        
        // With no custom listener, this call leaves the view's listener as it was.
        customHighlightListener?.let {
            dialogueView.setCustomHighlightListener(it)
        }
        
        // The cast throws ClassCastException for any non-dialogue element; a null element skips
        // all three steps.
        this.element?.let {
            dialogueView.bindDialogueElement(this, it as DialogueElement)
            prepareView(dialogueView, it)
            bindElementStyle(dialogueView, it)
        }
        
        // Clear the flashcard and social post containers
        binding.frameFlashcardIconContainer.removeAllViews()
        binding.socialPostIconContainer.removeAllViews()
        if (viewCache != null) {
            viewsDirty = true
        }
    }

    override fun clearState() {
        dialogueView.applyScale()
    }

    override fun getLayoutType(): Int {
        return ViewUtils.defaultSelectionColor(designVariant)
    }

    override fun applyCharacterCase() {
        dialogueView.applyAllCaps()
    }

    override fun getElement(): Element? {
        return element;
    }

    override fun applyLineSpacing() {
        dialogueView.setLineSpacing(lineSpacing)
    }

    /**
     * Only forwards the color; the result is always null.
     */
    override fun selectElement(color: Int): HighlightInfo? {
        dialogueView.setSelectionColor(color)
        return null
    }

    override fun drawHighlight(lastResourceId: String, color: Int, selectionStart: Int, selectionEnd: Int): View? {
        return dialogueView.findTextViewByResourceId(lastResourceId, color, selectionStart, selectionEnd)
    }
    
    override fun showTopHighlight(highlightInfo: CITHighlight?) {
        highlightInfo?.let {
            addFlashcardIcon(
                binding.root.context,
                dialogueView,
                binding.root,
                binding.frameFlashcardIconContainer,
                it,
                textSelectionListener
            )
        }
    }

    override fun hideHighlights() {
        dialogueView.restoreSelections()
    }

    override fun removeHighlight(highlight: CITHighlight) {
        // Uses the flag from the last bindElement, so highlights are left unchanged while
        // annotation is off.
        if (annotationEnabled) {
            dialogueView.updateHighlightSelection(highlight)
        }
    }
    
    override fun setFilter(highlightText: String) {
        dialogueView.highlightTextInViews(this, highlightText)
    }
    
    override fun showBottomHighlight(highlightInfo: CITHighlight?) {
        highlightInfo?.let {
            addSocialPostIcons(
                itemView.context,
                dialogueView,
                binding.root,
                binding.socialPostIconContainer,
                it,
                textSelectionListener
            )
        }
    }
    
    override fun isSelectable(): Boolean {
        return dialogueView.isSelectionActive
    }
}
