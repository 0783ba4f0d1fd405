/*
 * Shows a collapsible stack whose header text sits in a title view and whose expanded state is
 * stored on the bound StackElement. bindElement records the text settings, takes the initial state
 * from defaultOpen, rewrites the element's class-name suffixes and draws the state with
 * updateExpandUi. A click on stackLayout runs onExpandClick, which flips isExpanded, redraws and
 * then calls applyExpandedState. That method writes the state back to the element and reports it
 * to studyToolListener. The text settings saved at bind time are applied to the title later by
 * clearState, applyCharacterCase and applyLineSpacing.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.StackElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

import app.model3.CitPageNumber

class StackElementViewHolder(view: View) : ElementViewHolder(view) {
    private var isExpanded = false
    private val context: Context
    private var scaleValue: Float? = null
    private var fromSenseOfPlace = false
    private var lineSpacing = 0f
    private var allCaps = false
    private val titleView: MathMlTextView?
    private var stackElement: StackElement? = null
    private val rootView: LinearLayout
    private val stackLayout: ViewGroup
    private val backgroundLayout: LinearLayout
    /**
     * Extra bottom padding for an opened title, used only for the empty-child class markers
     * checked in updateExpandUi.
     */
    private var bottomPadding = 50
    private val expandButton: ImageView
    /**
     * Null until the first bind, then the last StackElement bound.
     */
    override fun getElement(): Element? = stackElement

    override fun getLayoutType(): Int = 0

    init {
        context = view.context
        titleView = view.findViewById(R.id.stackTitle)
        rootView = view.findViewById(R.id.root_view)
        stackLayout = view.findViewById(R.id.stack_layout)
        backgroundLayout = view.findViewById(R.id.background_layout)
        expandButton = view.findViewById(R.id.expandButton)
    }

    /**
     * Strips ".SELECTED" and then ".EXPAND" from the end, so "X.EXPAND.SELECTED" becomes
     * "X.EXPAND" and then "X". When opened, both suffixes are added back; when closed, the bare
     * name is kept. collapsed and defaultOpen are both set to isOpened.
     */
    private fun applyExpandedState(isOpened: Boolean) {
        var className = stackElement?.getClassName()
        className = className?.removeSuffix(".SELECTED")?.removeSuffix(".EXPAND")
        stackElement?.setClassName(if (isOpened) "$className.EXPAND.SELECTED" else className)
        stackElement?.collapsed = isOpened
        stackElement?.defaultOpen = isOpened
        studyToolListener?.updateStackElementState(stackElement, isOpened, true)
    }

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
        // The cast accepts null but throws if a non-stack element is passed.
        stackElement = element as StackElement?
        this.scaleValue = scaleValue
        this.fromSenseOfPlace = isFromSenseOfPlace
        this.allCaps = isAllCaps
        this.lineSpacing = lineSpacing
        // Reset so that a reused holder does not keep the previous stack's state; it becomes true
        // only when defaultOpen is true.
        isExpanded = false
        // A header that is not a Text yields null, and the title text is set to null.
        val headerText = stackElement?.header as? Text
        titleView?.setText(headerText?.getText())
        if (stackElement?.defaultOpen == true ){
            isExpanded = true
            var className = stackElement?.getClassName()
            className = className?.removeSuffix(".SELECTED")?.removeSuffix(".EXPAND")
            // A default-open stack keeps ".SELECTED" only when collapsed is true.
            // applyExpandedState sets collapsed to the opened state, so a stack opened by a click
            // is renamed "X.EXPAND.SELECTED" when bound again.
            stackElement?.setClassName(if (stackElement?.collapsed == true) "$className.EXPAND.SELECTED" else "$className.EXPAND")
        }
        updateExpandUi(stackElement?.defaultOpen == true)
        // Replaced on each bind; the handler always acts on this holder.
        stackLayout.setOnClickListener { view -> onExpandClick(this, view) }
        bindElementStyle(backgroundLayout, stackElement)
    }

    private fun updateExpandUi(isOpened: Boolean) {
        // Mode 3 uses the night colours and icons
        if (themeMode == 3) {
            titleView?.setTextColor(Color.WHITE)
            expandButton.setImageResource(
                if (isOpened) R.drawable.ic_stack_minimize_night else R.drawable.ic_stack_expand_night
            )
        } else {
            titleView?.setTextColor(Color.BLACK)
            expandButton.setImageResource(
                if (isOpened) R.drawable.ic_stack_minimize else R.drawable.ic_stack_expand
            )
        }
        // The header content is applied only when the header is a Text.
        (stackElement?.header as? Text)?.let { applyTextContent(titleView, it) }
        titleView?.let {
            // When closed, the title is cut to two lines ending in an ellipsis; when opened, it
            // has no line limit and no ellipsis.
            it.maxLines = if (isOpened) Int.MAX_VALUE else 2
            it.ellipsize = if (isOpened) null else TextUtils.TruncateAt.END
            if (isOpened) {
                val leftPadding = it.paddingLeft
                val topPadding = it.paddingTop
                val rightPadding = it.paddingRight
                // Example: a class name containing ".STACK_LAST_ITEM_EMPTY_CHILD" gives a bottom
                // padding of 50 when opened; any other name gives 0. Closing always resets it to
                // 0.
                val bottomPadding = if (stackElement?.className?.contains(".STACK_EMPTY_CHILD") == true
                    || stackElement?.getClassName()?.contains(".STACK_LAST_ITEM_EMPTY_CHILD") == true
                    || stackElement?.getClassName()?.contains(".STACK_FIRST_ITEM_EMPTY_CHILD") == true) this.bottomPadding else 0
                it.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
            } else {
                it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, 0)
            }
        }
    }

    override fun clearState() {
        val scale = scaleValue
        // Scaling is skipped before the first bind, while the value is still null, and for any
        // value of -1 or less.
        if (scale != null && scale > -1) {
            ViewUtils.scaleViewText(titleView, scale, fromSenseOfPlace)
        }
    }

    override fun applyCharacterCase() {
        ViewUtils.setAllCapsRecursive(titleView, allCaps)
    }

    override fun applyLineSpacing() {
        ViewUtils.scaleLineSpacing(context, titleView, lineSpacing)
    }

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
        fun create(parent: ViewGroup): StackElementViewHolder {
            // Because a root is passed, inflate attaches the layout to the container and returns
            // the container itself. The holder's view is therefore that container, and the lookups
            // in init search inside it.
            val root = ElementViewHolder.createContainer(parent)
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.page_row_stackelement, root)
            return StackElementViewHolder(view)
        }

        private fun onExpandClick(stackViewHolder: StackElementViewHolder, view: View) {
            // The UI is redrawn first; only then is the new state stored on the element and sent
            // to the listener.
            stackViewHolder.isExpanded = !stackViewHolder.isExpanded
            stackViewHolder.updateExpandUi(stackViewHolder.isExpanded)
            stackViewHolder.applyExpandedState(stackViewHolder.isExpanded)
        }
    }
}
