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

class EmptyViewHolder protected constructor(binding: SummaryPlaceholderBinding) :
    ElementViewHolder(binding.root) {
    private val binding: SummaryPlaceholderBinding

    init {
        this.binding = binding
    }

    override val element: Element?
        get() = null

    override val viewType: Int
        get() = 0

    override fun supportsHighlight(): Boolean {
        return false
    }

    override fun applyHighlight(highlight: CITHighlight?) {}
    override fun createHighlightInfo(selectionColor: Int): HighlightInfo? {
        return null
    }

    override fun clearHighlight(highlight: CITHighlight) {}
    override fun findHighlightView(
        lastResourceId: String?,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        return null
    }

    override fun bind(
        element: Element?,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        // Holders are reused, so icons added by an earlier bind are cleared here. The placeholder
        // otherwise binds nothing from the element.
        binding.flashcardIconContainer.removeAllViews()
        binding.socialPostIconContainer.removeAllViews()
    }

    override fun applyScale() {}
    override fun applyAllCaps() {}
    override fun applyLineSpacing() {}
    override fun releaseResources() {}
    override fun setCitPageNumber(citPageNumber: CitPageNumber) {
        // no-op
    }

    override fun addHighlight(highlight: CITHighlight) {
        // no-op
    }

    override fun setHighlightText(highlightText: String) {
        // no-op
    }

    override fun setSocialPostHighlight(socialPost: CITHighlight?) {
        // no-op
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): ElementViewHolder {
            // Passing the parent with attachToRoot false gives the root the parent's layout params
            // without adding it. Attaching is left to the caller.
            val binding = SummaryPlaceholderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return EmptyViewHolder(binding)
        }
    }
}
