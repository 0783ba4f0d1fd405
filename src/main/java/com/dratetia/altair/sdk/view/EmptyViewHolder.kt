/*
 * Renders a placeholder row that takes no part in elements, selection, highlights or annotations.
 * Every query returns null, false or 0, and every hook is empty. The one exception is bindElement,
 * which empties two icon containers in the layout so that no child views stay in them from an
 * earlier bind. Instances come only from create, which inflates the layout against the parent.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig

import app.pagerow.SummaryPlaceholderBinding
import app.model3.CitPageNumber

/**
 * The constructor is protected, so code outside the class hierarchy obtains instances through
 * create.
 */
class EmptyViewHolder protected constructor(binding: SummaryPlaceholderBinding) :
    ElementViewHolder(binding.root) {
    private val binding: SummaryPlaceholderBinding

    init {
        this.binding = binding
    }

    override fun getElement(): Element? = null

    override fun getLayoutType(): Int = 0

    override fun isSelectable(): Boolean {
        return false
    }

    override fun showTopHighlight(highlight: CITHighlight?) {}
    override fun selectElement(selectionColor: Int): HighlightInfo? {
        return null
    }

    override fun removeHighlight(highlight: CITHighlight) {}
    override fun drawHighlight(
        lastResourceId: String?,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        return null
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
        // All arguments are ignored, and the element may be null. Clearing both containers on
        // every bind keeps the placeholder empty whenever the holder is bound again.
        binding.flashcardIconContainer.removeAllViews()
        binding.socialPostIconContainer.removeAllViews()
    }

    override fun clearState() {}
    override fun applyCharacterCase() {}
    override fun applyLineSpacing() {}
    override fun hideHighlights() {}
    override fun bindAnnotation(citPageNumber: CitPageNumber) {
        // no-op
    }

    override fun addHighlight(highlight: CITHighlight) {
        // no-op
    }

    override fun setFilter(highlightText: String) {
        // no-op
    }

    override fun showBottomHighlight(socialPost: CITHighlight?) {
        // no-op
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): ElementViewHolder {
            // Passing the parent with attachToRoot false gives the root layout params from the
            // parent without adding it, so the caller attaches the view.
            val binding = SummaryPlaceholderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return EmptyViewHolder(binding)
        }
    }
}
