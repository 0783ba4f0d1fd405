/*
 * Provides a blank spacer row whose height and tap behaviour are set on each bind. bindElement
 * gives the row a delegate that swallows accessibility actions, sets its height from
 * bottomEmptySpaceHeight unless that is 0, and installs a click listener that turns text selection
 * off through the optional SelectionActionListener. Every other element and highlight call is
 * empty or returns null, 0 or false. The exceptions are the two show methods, which empty their
 * icon containers.
 */
package com.dratetia.altair.sdk.view

import android.os.Bundle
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
import app.selection.SelectionActionListener

class EmptySpaceViewHolder protected constructor(
    itemView: View,
    private val bottomEmptySpaceHeight: Int,
    private val textSelectionListener: SelectionActionListener?
) : ElementViewHolder(itemView) {
    /**
     * Same object as itemView, which the factory sets to the container returned by
     * ElementViewHolder.createContainer.
     */
    private val emptyView = itemView
    private fun setupAccessibility(view: View?) {
        if (view != null) {
            // A new delegate is created on each bind and replaces any earlier one; a null view is
            // skipped.
            view.accessibilityDelegate = ConsumingAccessibilityDelegate()
        }
    }

    /**
     * Because super is never called, even an accessibility click is not turned into a click on the
     * host, so onEmptySpaceClicked is not reached that way.
     */
    private class ConsumingAccessibilityDelegate : View.AccessibilityDelegate() {
        override fun performAccessibilityAction(
            host: View, action: Int, args: Bundle?
        ): Boolean {
            // return true so that an accessibility cursor is not able to execute any accessibility actions
            return true
        }
    }

    // Click listener for empty space - clears text selection
    private fun onEmptySpaceClicked(view: View) {
        // With no listener the tap does nothing, and the selection state is left as it was.
        if (textSelectionListener != null) {
            textSelectionListener!!.setSelectionActive(false)
        }
    }

    override fun bindAnnotation(citPageNumber: CitPageNumber) {
    }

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
        setupAccessibility(emptyView)
        // A height of 0 keeps the layout's own height; any other value, for example 240, replaces
        // the height in the existing layout params.
        if (bottomEmptySpaceHeight != 0) {
            // Set the height of empty view
            val emptySpaceParam = emptyView.layoutParams
            if (emptySpaceParam != null) {
                emptySpaceParam.height = bottomEmptySpaceHeight
            }
            // Assigning the params back makes the view request a new layout; changing the height
            // field alone does not re-measure the view.
            emptyView.layoutParams = emptySpaceParam
        }
        // Set click listener on empty space for tap-to-dismiss selection
        emptyView.setOnClickListener(View.OnClickListener { view: View -> this.onEmptySpaceClicked(view) })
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
        return null;
    }

    override fun showTopHighlight(highlight: CITHighlight?) {
        itemView.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer).removeAllViews()
    }

    override fun hideHighlights() {
    }

    override fun removeHighlight(highlight: CITHighlight) {
    }

    override fun setFilter(highlightText: String) {
    }

    override fun showBottomHighlight(socialPost: CITHighlight?) {
        itemView.findViewById<RelativeLayout>(R.id.relSocialPostIconContainer).removeAllViews()
    }


    companion object Factory {
        @JvmStatic
        fun create(
            parent: ViewGroup,
            bottomEmptySpaceHeight: Int,
            textSelectionListener: SelectionActionListener?
        ): ElementViewHolder {
            val view = ElementViewHolder.createContainer(parent)
            val binding =
                LayoutInflater.from(parent.context).inflate(R.layout.cite_empty_space, view)

            return EmptySpaceViewHolder(binding, bottomEmptySpaceHeight, textSelectionListener)
        }

    }
    override fun isSelectable(): Boolean {
        return false
    }

}
