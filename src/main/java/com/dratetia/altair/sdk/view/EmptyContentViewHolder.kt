/*
 * Fills a list row that has no content: the factory inflates cite_empty_content into the container
 * from ElementViewHolder.createContainer, and the holder answers every element, annotation and
 * highlight call with nothing. Only showTopHighlight and showBottomHighlight act, and each empties
 * one icon container. getElement, selectElement and drawHighlight return null, getLayoutType
 * returns 0 and isSelectable returns false.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import app.model3.CitPageNumber

class EmptyContentViewHolder protected constructor(itemView: View) : ElementViewHolder(itemView) {
    override fun bindAnnotation(citPageNumber: CitPageNumber) {
    }

    override fun addHighlight(highlight: CITHighlight) {
    }

    override fun bindElement(
        element: Element,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
    }

    override fun clearState() {
    }

    override fun getLayoutType(): Int {
        return 0
    }

    override fun applyCharacterCase() {
    }

    override fun getElement(): Element? {
        return null
    }

    override fun applyLineSpacing() {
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

    override fun showTopHighlight(highlight: CITHighlight?) {
        // A RelativeLayout with this id must exist inside itemView; if the lookup finds none it
        // yields null and the removeAllViews call throws.
        itemView.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer).removeAllViews()
    }

    override fun hideHighlights() {
    }

    override fun removeHighlight(highlight: CITHighlight) {
    }

    override fun setFilter(highlightText: String) {
    }

    override fun showBottomHighlight(socialPost: CITHighlight?) {
        // Same lookup rule as showTopHighlight, here for the social post icon container.
        itemView.findViewById<RelativeLayout>(R.id.relSocialPostIconContainer).removeAllViews()
    }


    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup): ElementViewHolder {
            val view = ElementViewHolder.createContainer(parent)
            // inflate with a non-null root attaches the layout to that root and returns the root,
            // so binding is the container itself, and it becomes itemView.
            val binding =
                LayoutInflater.from(parent.context).inflate(R.layout.cite_empty_content, view)

            return EmptyContentViewHolder(binding)
        }
    }
    override fun isSelectable(): Boolean {
        return false
    }

}
