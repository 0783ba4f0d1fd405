/*
 * Lays out a poem as a vertical stack of selectable text views in an inflated container, and sends
 * taps, long presses and selection-handle moves from those views to a text selection listener and
 * the element view holder. bindPoetry fills the container with an optional header, one view per
 * item line and an optional footer. Lines with a non-zero indent become a horizontal row that
 * pairs the verse with a number view. Each container child is a SelectableTextView or such a
 * LinearLayout row; every walker over the children (highlights, search, scale, caps, selection)
 * handles both and uses only the first selectable view of a row. Design type, highlight config,
 * theme mode, listeners and parse listener are read while binding, so their setters belong before
 * bindPoetry.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import databinding.PageViewHost
import app.design.DesignVariant as DesignType
import app.highlight.VerticalBarDrawer as NoteFeature
import app.highlight2.ViewHierarchyInfo as NoteIndicator
import app.selection.SelectionActionListener as TextSelectionListener
import app.content.view.CiteConstants
import app.content.view.PinchZoomDetector
import app.content.view.SyleVikSpotlight
import app.model3.CitPageNumber
import cite.reader.GlobalState
import chatbot.listeners.ElementClickListener
import chatbot.listeners.ElementLookup
import chatbot.listeners.StudyToolListener
import gl.CursorStateListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.PoetryElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min

/**
 * Registers itself as the long-click, click, touch and cursor-state listener of every text view it
 * creates, so all user input on the poem's lines arrives in the overrides below.
 */
class PoetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener {
    private var poetryElement: PoetryElement? = null
    /**
     * Last touch position relative to the touched view, written by onTouch before click handling
     * runs; onClick and onLongClick turn it into a character offset.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Last touch position in screen coordinates, forwarded unchanged to the selection listener by
     * onClick and onLongClick.
     */
    private var touchRawX = 0
    private var touchRawY = 0
    /**
     * Only stored by setAllCapsValue; it takes effect when applyAllCaps is called.
     */
    private var allCapsEnabled = false
    /**
     * Starts at 0, which applyScale still applies; values of -1 or below make applyScale do
     * nothing.
     */
    private var scaleValue = 0f
    private var fromQuickView = false
    private var holder: ElementViewHolder? = null
    private var textSelectionListener: TextSelectionListener? = null
    /**
     * View holding the current selection, set by a long press, a handle crossing into the next
     * line, applySelectionColor and addHighlightView, and cleared by updateHighlightStates;
     * isSelectionActive reads it.
     */
    private var selectedView: SelectableTextView? = null
    private var interactiveTapListener: StudyToolListener? = null


    /**
     * Color marking views that belong to the active selection; refreshSelectionHighlights finds
     * them by comparing each view's default selection color against it.
     */
    private var selectionColor = CiteConstants.colorSkyBlue

    private var designType: DesignType = DesignType.DESIGN_1
    private var themeMode = 0


    /**
     * When false, long presses stop before starting a selection, and applySelectionColor and
     * updateHighlightStates return early.
     */
    private var annotationEnabled = false

    private var parseListener: ElementLookup? = null
    private var customHighlightListener: ElementClickListener? = null
    private var highlightConfig: HighlightConfig? = null
    /**
     * Inflated and attached to this view at construction, so poetryContainer and pageNumberView
     * exist before any bind or setter call.
     */
    private val binding: PageViewHost = PageViewHost.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Removes one highlight from a view: the holder returns the stored detail for this highlight
     * and view, and if there is one its character range is cleared. Default color and theme mode
     * are then reset, with theme mode 1 when there is no holder, the fallback used throughout.
     */
    private fun applyHighlightToView(
        citeHighlight: CITHighlight,
        selectableTextView: SelectableTextView
    ) {
        val detail = holder?.removeHighlightDetail(selectableTextView, citeHighlight)
        detail?.let {
            selectableTextView.removeSelectionRange(it.startCharacterOffset, it.endCharacterOffset)
        }
        selectableTextView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(designType))
        selectableTextView.setThemeMode(holder?.getThemeMode() ?: 1)
    }

    /*
  * Function to find the next selectable text view after the given one
  *
  * */
    private fun findNextSelectable(
        currentSelectedView: SelectableTextView
    ): SelectableTextView? {
        // A verse inside a numbered row has the row as its parent, so the row, not the verse view,
        // is the container child that the next-sibling search starts from.
        return if (currentSelectedView.parent == binding.poetryContainer) {
            getNextSelectableTextView(currentSelectedView)
        } else {
            // Assuming the SelectableTextView is directly in a LinearLayout
            getNextSelectableTextView(currentSelectedView.parent as View)
        }
    }

    // Helper function to get the next SelectableTextView (considering nesting)
    private fun getNextSelectableTextView(childLayout: View): SelectableTextView? {
        // Get the next sibling, if any

        var nextSiblingview: SelectableTextView? = null

        // Looks only at the container child right after the given one; if that is the last child,
        // or the next one is neither a row nor a selectable view, the result is null.
        if (binding.poetryContainer.indexOfChild(childLayout) < binding.poetryContainer.childCount - 1) {
            val nextSibling = binding.poetryContainer.getChildAt(binding.poetryContainer.indexOfChild(childLayout) + 1)
            if (nextSibling is LinearLayout) {
                // Next sibling is a LinearLayout, find first SelectableTextView within it
                nextSiblingview = findFirstSelectableTextView(nextSibling)

            } else if (nextSibling is SelectableTextView) {
                // Next sibling is directly a SelectableTextView
                nextSiblingview = nextSibling
            }
        }

        return nextSiblingview
    }

    // Finds the first SelectableTextView among the direct children of a LinearLayout
    private fun findFirstSelectableTextView(rootLayout: LinearLayout): SelectableTextView? {
        // In a numbered row the verse view is added before the number view, so this returns the
        // verse line, never the number.
        for (child in rootLayout.children) {
            if (child is SelectableTextView) {
                return child
            }
        }
        return null
    }


    /**
     * Builds a row of weightSum 5 in which the verse view takes numberLp (weight 4.2) and the
     * number view takes textLp (weight 0.8); on a 500px row that gives 420px of verse and 80px of
     * number. The verse view is set up like createTextView's.
     */
    private fun createNumberedLine(textContent: Text, holder: ElementViewHolder?): View {
        val numberLp: ViewGroup.LayoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            4.2f
        )
        val textLp = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            0.8f
        )
        val lp: ViewGroup.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val viewGroup = LinearLayout(context)
        viewGroup.orientation = LinearLayout.HORIZONTAL
        viewGroup.layoutParams = lp
        viewGroup.weightSum = 5f


        val tv = MathMlTextView(context)
        tv.setAppDesignType(designType)
        tv.setHighlightConfig(highlightConfig)
        tv.layoutParams = numberLp
        tv.setTag(R.string.tag_element, textContent)
        tv.resourceId = textContent.label2

        bindTextContent(textContent, holder, tv)
        this.holder?.applyListMarker(null, tv, textContent, "TextViewHolder")
        setDefaultColorAndListener(tv)
        // The number is a synthetic SPAN Text with its own style class whose text is the line's
        // indent, so an indent of 5 prints "5". The holder styles it, and then the plain string is
        // set.
        val count = Text()
        count.setStyleClass("PoetryLineNumber")
        count.setTagName("SPAN")
        count.setText(textContent.getIndent().toString())
        val numberTv = MathMlTextView(context)
        numberTv.layoutParams = textLp
        holder?.applyTextContent(numberTv, count)
        // Centered horizontally and pinned to the bottom, so the number sits on the last line of a
        // wrapped verse.
        numberTv.gravity = Gravity.CENTER or Gravity.BOTTOM
        numberTv.text = count.getText()
        viewGroup.addView(tv)
        val layoutParams = tv.layoutParams
        // Read after binding, so any bottom margin given to the verse view while binding is copied
        // to the number view and both bottoms stay level; 0 when the params carry no margins.
        textLp.bottomMargin =
            (if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null)?.bottomMargin ?: 0
        viewGroup.addView(numberTv)
        return viewGroup
    }

    /**
     * One unnumbered line: a wrap-content view tagged with its Text and resource id, bound and
     * wired like the verse half of a numbered row.
     */
    private fun createTextView(text: Text, holder: ElementViewHolder?): View {
        val tv = MathMlTextView(context)
        tv.setAppDesignType(designType)
        tv.setHighlightConfig(highlightConfig)
        tv.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        tv.setTag(R.string.tag_element, text)
        tv.resourceId = text.label2
        bindTextContent(text, holder, tv)
        this.holder?.applyListMarker(null, tv, text, "TextViewHolder")
        setDefaultColorAndListener(tv)
        return tv
    }

    /**
     * Paints the part of one highlight that falls in this view. selectedResourceIds lists the ids
     * the highlight covers, first to last, and must not be empty. For ids [a, b, c], start 4 and
     * end 7, view a (20 chars) gets 4 onward for length 16, b gets its whole text, and c gets 0
     * for length 7. The second argument to addSelectionSpan is a length. Returns true only when
     * the highlight ends in this view, which is also the only case that passes the note flag.
     */
    private fun applyHighlightRange(
        highlight: CITHighlight,
        selectedResourceIds: List<String>,
        selectableTextView: SelectableTextView,
        resourceid: String
    ): Boolean {
        selectableTextView.setDefaultSelectionColor(
            ViewUtils.getHighlightColor(
                highlight, designType, holder?.themeMode ?: 1
            )
        )
        selectableTextView.setThemeMode(holder?.getThemeMode() ?: 1)
        selectableTextView.setCursorFlag(false)

        // Ids are compared here ignoring case, while applyHighlightForResource matches ids exactly
        // before calling this.
        val firstElementFound = resourceid.equals(selectedResourceIds[0], ignoreCase = true)
        val lastElementFound =
            resourceid.equals(selectedResourceIds[selectedResourceIds.size - 1], ignoreCase = true)

        var eventSent = false

        when {
            // One id covers both ends, so the span runs from the start offset to the end offset
            // within this view.
            firstElementFound && lastElementFound -> {
                selectableTextView.removeSelectionRange(
                    highlight.startOffsetValue,
                    highlight.endOffsetValue
                )
                selectableTextView.addSelectionSpan(
                    highlight.startOffsetValue,
                    highlight.endOffsetValue - highlight.getStartOffsetValue(),
                    highlight.isNoteAdded,
                    false
                )
                eventSent = true
            }

            firstElementFound -> {
                selectableTextView.removeSelectionRange(
                    highlight.getStartOffsetValue(),
                    selectableTextView.text.length
                )
                selectableTextView.addSelectionSpan(
                    highlight.getStartOffsetValue(),
                    selectableTextView.text.length - highlight.getStartOffsetValue(),
                    false,
                    false
                )
            }

            lastElementFound -> {
                selectableTextView.removeSelectionRange(0, highlight.getEndOffsetValue())
                selectableTextView.addSelectionSpan(
                    0,
                    highlight.getEndOffsetValue(),
                    highlight.isNoteAdded,
                    false
                )
                eventSent = true
            }

            else -> {
                selectableTextView.removeSelectionRange(0, selectableTextView.text.length)
                selectableTextView.addSelectionSpan(0, selectableTextView.text.length, false, false)
            }
        }

        // The result of updateHighlightDetails is stored on the view under highlight_tag, after
        // the span is added.
        selectableTextView.setTag(
            R.string.highlight_tag,
            ElementViewHolder.updateHighlightDetails(
                selectableTextView,
                highlight,
                designType,
                holder?.themeMode ?: 1
            )
        )
        return eventSent
    }

    /**
     * Gives a new line view its design-default selection color and theme mode, makes this
     * PoetryView its listener for every input type, and hides the platform's text highlight color.
     * Element type falls back to 0 without a holder.
     */
    private fun setDefaultColorAndListener(selectableTextView: SelectableTextView) {
        selectableTextView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(designType))
        selectableTextView.setThemeMode(holder?.getThemeMode() ?: 1)

        selectableTextView.setThemeMode(holder?.getThemeMode() ?: 1)
        selectableTextView.setOnLongClickListener(this)
        selectableTextView.setOnClickListener(this)
        selectableTextView.setOnTouchListener(this)
        selectableTextView.setOnCursorStateChangedListener(this)
        selectableTextView.setHighlightColor(Color.TRANSPARENT)
        selectableTextView.setElemetType(holder?.getLayoutType() ?: 0)
    }

    /**
     * Adds a header or footer straight into the container, not in a row. The element must be a
     * Text, because of the cast; its text is set here and then replaced by bindTextContent's
     * spannable.
     */
    private fun setTitleAndCreditText(element: Element?) {
        val tv = MathMlTextView(context)
        tv.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        tv.setTag(R.string.tag_element, element as Text)
        tv.setText(element)
        tv.resourceId = element.label2
        bindTextContent(element, holder, tv)
        tv.setAppDesignType(designType)
        tv.setHighlightConfig(highlightConfig)
        holder?.applyListMarker(null, tv, element, "TextViewHolder")
        setDefaultColorAndListener(tv)
        binding.poetryContainer.addView(tv)
    }


    /**
     * Removes the given highlight from each line; number views in rows are never visited.
     */
    fun applyHighlights(highlight: CITHighlight) {
        for (i in 0 until binding.poetryContainer.childCount) {
            val childTv: View = binding.poetryContainer.getChildAt(i)
            if (childTv != null && childTv is SelectableTextView) {
                applyHighlightToView(highlight, childTv)
            } else if (childTv != null && childTv is LinearLayout) {
               findFirstSelectableTextView(childTv)?.let {
                    applyHighlightToView(highlight, it)
                }
            }
        }
    }


    /**
     * Acts only when the view's tagged element has a label2 exactly equal to selectedId, so
     * calling it for every id against every view paints each view once per matching id.
     */
    private fun applyHighlightForResource(
        citeHighlight: CITHighlight,
        selectableTextView: SelectableTextView,
        selectedId: String,
    ) {
        val element = selectableTextView.getTag(R.string.tag_element) as? CITElement
        element?.label2?.let { resourceid ->
            if (resourceid != selectedId) return@let
            val selectedResourceIds = citeHighlight.selectedResourceIds
            applyHighlightRange(
                citeHighlight,
                selectedResourceIds,
                selectableTextView,
                resourceid
            )
            // The note indicator is drawn only when the note feature is on and this highlight has
            // a note; with no holder, a null indicator is passed and showTextNoteIndicator is not
            // reached.
            if (NoteFeature.isEnabled() && citeHighlight.isNoteAdded) {
                val noteIndicator = holder?.getSuperContainer()?.let { frameLayout ->
                    NoteIndicator(frameLayout, highlightedView = selectableTextView)
                }
                holder?.showTextNoteIndicator(
                    citeHighlight,
                    noteIndicator,
                    resourceid
                )
            }
        }
    }

    /*
     *
     * Moves the selection on to the next text view of the poem when the cursor reaches the end
     * of the current one
     *
     * */
    override fun onSelectionHandleMoved(
        textView: SelectableTextView,
        x: Int,
        y: Int,
        oldx: Int,
        oldy: Int
    ) {
        // Acts only when the handle has reached the end of this line. If there is a next line, the
        // cursor leaves this view, the next view becomes selectedView in selectionColor, and the
        // listener gets a highlight info starting at offset 0 that carries the text already
        // selected here. On the last line, the listener is told where editing can continue
        // instead.
        if (textView.isCursorAtEnd()) {
            val selectedView = findNextSelectable(textView)
            if (selectedView != null) {
                textView.setCursorFlag(false)

                this.selectedView = selectedView
                selectedView.setDefaultSelectionColor(selectionColor)
                selectedView.setThemeMode(holder?.getThemeMode() ?: 1)

                val info =
                    holder?.createHighlightInfo(0, 0, selectedView)

                //save previous text
                info!!
                // Handles can be dragged past each other, so start may exceed end; with start 12
                // and end 5 the saved text is substring(5, 12).
                val selectionStart = textView.cursorSelection.start
                val selectionEnd: Int = textView.cursorSelection.end
                val previousHighlightedText =
                    textView.text.toString()
                        .substring(minOf(selectionStart, selectionEnd), maxOf(selectionStart, selectionEnd))
                info.setPreviousHighlightText(previousHighlightedText)
                // Stores the raw end of the cursor selection, not the normalized maximum used for
                // the saved text.
                info.previousEndOffsetValue = textView.cursorSelection.end
                val element =
                    selectedView.getTag(R.string.tag_element) as CITElement
                ViewUtils.applyTextToCitation(
                    element,
                    selectedView
                )
                textSelectionListener?.highlightElement(
                    element,
                    info
                )
            } else {
                textView.setCursorFlag(false)


                // Same normalization as above, so the substring and the end passed to canEditAt
                // are always ordered; nothing is reported without a holder or a listener.
                var start = textView.cursorSelection.start
                var end = textView.cursorSelection.end
                val startTemp = min(start, end)
                end = max(start, end)
                start = startTemp
                holder?.let {
                    val position = holder!!.adapterPosition
                    textSelectionListener?.let { textSelectionListener ->
                        val textSelection = textView.text.toString().substring(start, end)
                        textSelectionListener.canEditAt(
                            position,
                            end,
                            textSelection
                        )
                    }
                }
            }
        }
    }


    /**
     * Turns the cursor flag back on for every line whose default selection color equals
     * selectionColor. After a long press selectionColor is the design default, which
     * setDefaultColorAndListener gives every line, so every line still on its default color
     * matches.
     */
    fun refreshSelectionHighlights() {

        for (i in 0 until binding.poetryContainer.childCount) {
            val childTv = binding.poetryContainer.getChildAt(i)
            if (childTv != null && childTv is SelectableTextView && childTv.getDefaultSelectionColor() == selectionColor) {
                val tv = binding.poetryContainer.getChildAt(i) as SelectableTextView
                tv.setCursorFlag(true)
            }
            else if (childTv != null && childTv is LinearLayout) {
                findFirstSelectableTextView(childTv)?.let {
                    if (it.getDefaultSelectionColor() == selectionColor)
                    it.setCursorFlag(true)
                }
            }
        }
    }

    /*
    * Function to manage cursor on multiple textview in multiple resourceid for poetry
    *
    * */
    override fun onSelectionHandleStateChanged(
        textView: SelectableTextView, positionX: Int, positionY: Int,
        isStartCursorMoved: Boolean
    ) {

        // Normalizes the selection, asks the holder for the highlight id in that range and reports
        // range, touch position, selected text and which handle moved; nothing happens without a
        // listener.
        val start1 = textView.cursorSelection.start
        val end1 = textView.cursorSelection.end

        val startTemp1 = min(start1, end1)

        val end = max(start1, end1)

        val start = startTemp1
        textSelectionListener?.let {
            val element = holder?.getHighlightIdAt(
                textView, start, end
            )
            val textSelection = textView.text.toString().substring(start, end)
            return it.onTextSelected(
                element, start, end, positionX, positionY,
                false, textSelection, isStartCursorMoved
            )
        }
    }

    /**
     * Passes the search term to the holder once for each line view; number views are skipped.
     */
    fun highlightMatchingText(highlightText: String) {
        for (textView in binding.poetryContainer.children) {
            if (textView is SelectableTextView) {
                holder?.highlightSearchTerm(textView, highlightText)
            } else if (textView is LinearLayout) {
                findFirstSelectableTextView(textView)?.let {
                    holder?.highlightSearchTerm(it, highlightText)
                }
            }
        }
    }

    fun setFromQuickView(fromQuickView: Boolean) {
        this.fromQuickView = fromQuickView
    }

    /**
     * bindPoetry hides the page number view each time; this hands that view, with the poem's
     * label2 and tags, to the holder. Nothing happens without a holder.
     */
    fun notifyPageNumber(citPageNumber: CitPageNumber) {
        holder?.let {
            val resourceId = poetryElement?.label2
            val tags = poetryElement?.tags
            return it.applyCitPageNumber(resourceId, tags, citPageNumber, binding.pageNumberView)
        }
    }

    /**
     * Ignored while GlobalState is disabled and for views that are not selectable. The offset
     * comes from the last onTouch position. A tap on a highlighted word does nothing here. A tap
     * inside an existing selection opens a definition, and one outside it ends the active
     * selection.
     */
    override fun onClick(_view: View?) {
        if (!GlobalState.isEnabled) {
            return
        }

        val view = _view as? SelectableTextView ?:return

        val offset = view.getOffsetForCoordinate(touchX, touchY)
        val cursorSelection: SelectionInfo = view.getSelectionAt(offset)
        val withinSelection: Boolean = cursorSelection.offsetInSelection(offset)
        val wordHighlighted: Boolean =
            view.isWordHighlighted(view.text, offset)

        if (wordHighlighted) return

        if (withinSelection) {
            val start = cursorSelection.start
            val end1 = cursorSelection.end

            val startMin = min(start, end1)
            val end = max(start, end1)

            // A selection color different from the design default marks an existing highlight, so
            // showDefinition gets true; otherwise it gets false. Both cases pass the same
            // highlight id and text.
            val color: Int = view.getSelectionColor(startMin, end)
            val defaultColor: Int = ViewUtils.defaultSelectionColor(designType)
            var element: String? = null
            if (color != defaultColor) {
                textSelectionListener?.let {
                    element = holder?.getHighlightIdAt(view, startMin, end)
                    val textSelection = view.text.toString().substring(startMin, end)
                    it.showDefinition(
                        element, touchRawX, touchRawY,
                        true, textSelection
                    )
                }
            } else {
                textSelectionListener?.let {
                    element = holder?.getHighlightIdAt(view, startMin, end)
                    val textSelection = view.text.toString().substring(startMin, end)
                    it.showDefinition(
                        element, touchRawX, touchRawY,
                        false, textSelection
                    )
                }
            }

            // With the note feature on, the highlight id is looked up again through the holder and
            // reported with the holder's adapter position.
            if (NoteFeature.isEnabled()) {
                holder?.let {
                    element = it.getHighlightIdAt(view, startMin, end)
                }

                holder?.let {
                    val position = holder!!.adapterPosition
                    textSelectionListener?.onLabelChosen(
                        position,
                        element
                    )
                }
            }
        } else {
            textSelectionListener?.setSelectionActive(false)
        }
    }

    /**
     * The order matters. A pinch zoom returns false at once. The custom highlight listener is told
     * next, even when annotations are off. Then, with annotations off, false lets the long press
     * go unconsumed. Selection is marked active before the view type is checked.
     */
    override fun onLongClick(_view: View?): Boolean {
        val isZoomActive: Boolean = PinchZoomDetector.isPinching()
        if (isZoomActive) return false

        holder?.let {
            customHighlightListener?.onElementClicked(it)
        }

        if (!annotationEnabled) return false

        textSelectionListener?.setSelectionActive(true)

        val view = _view as? SelectableTextView ?: return true

        val offset = view.getOffsetForCoordinate(touchX, touchY)
        val cursorSelection: SelectionInfo = view.getSelectionAt(offset)
        val withinSelection: Boolean = cursorSelection.offsetInSelection(offset)
        // The line's tagged element, set when the view was created, is needed below for the
        // selection menu.
        val element = view.getTag(R.string.tag_element) as CITElement
        val wordHighlighted: Boolean =
            view.isWordHighlighted(view.text, offset)


        if (wordHighlighted) return false
        // A long press inside an existing highlight copies the element with that highlight's id
        // and consumes the event, without starting a new selection.
        if (withinSelection && holder?.supportsHighlights() == true) {

            val start = cursorSelection.start
            val end1 = cursorSelection.end
            val startMin = min(start, end1)
            val end = max(start, end1)

            val detail: HighlightDetail? =
                holder?.getHighlightDetailAt(view, startMin, end)
            textSelectionListener?.copyElement(
                holder?.getElement(),
                detail?.highlightId
            )
            return true
        } else {
            if (annotationEnabled) {
                //apply selection color
                selectionColor = ViewUtils.defaultSelectionColor(designType)
                view.setDefaultSelectionColor(selectionColor)
                view.setThemeMode(holder?.getThemeMode() ?: 1)

                holder?.createHighlightInfo(touchX, touchY, view)

                val start = view.cursorSelection.start
                val end = view.cursorSelection.end

                val startTemp = min(start, end)
                val endTemp = max(start, end)

                // Sets the element's count from the view's typeface style before the element goes
                // to the selection menu.
                element.setCount(ViewUtils.getTypefaceStyle(view))

                // Passes the normalized range, the screen touch point, the selected substring and
                // the full text; the pressed view then becomes selectedView.
                textSelectionListener?.showSelectionMenu(
                    element, startTemp, endTemp,
                    touchRawX, touchRawY,
                    view.text.toString().substring(startTemp, endTemp), true, view.text
                )


                selectedView = view
            }
        }
        return true
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Records both coordinate pairs and returns false, so the same gesture still reaches
        // onClick and onLongClick, which read them.
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        touchRawX = event.rawX.toInt()
        touchRawY = event.rawY.toInt()
        return false
    }



    /**
     * Rebuilds the container from scratch. Each item must be a Text; items with null text are
     * skipped. Each line inherits the poem's properties before binding. Indents [0, 0, 5] give two
     * plain lines and one numbered row showing "5". The page number view is hidden even when the
     * poem is null.
     */
    fun bindPoetry(holder: ElementViewHolder?, poetryElement: PoetryElement?) {
        this.holder = holder
        this.poetryElement = poetryElement
        if (binding.poetryContainer.childCount > 0) {
            binding.poetryContainer.removeAllViews()
        }
        if (poetryElement!=null) {
            if (poetryElement.header != null) {
                setTitleAndCreditText(poetryElement.header)
            }

            if (poetryElement.items != null) {
                val len = poetryElement.items?.size!!

                if (len > 0) {

                    for (i in 0..<len) {

                        if ((poetryElement.items!![i] as Text ).getText() != null) {

                            val textContent : Text= poetryElement.items!!.get(i) as Text
                            textContent.setInheritedProperties(poetryElement.getInheritedProperties())

                            val view: View? = if (textContent.getIndent() != 0) {
                                createNumberedLine(textContent, holder)
                            } else {
                                createTextView(textContent, holder)
                            }

                            view?.let {
                                binding.poetryContainer.addView(it)
                            }

                        }
                    }

                }
            }

            if (poetryElement.footer != null) {
                setTitleAndCreditText(poetryElement.footer)
            }
        }
        binding.pageNumberView.visibility = GONE
    }

    fun applyScale() {
        // Values of -1 or below skip scaling; the page number view is scaled along with both kinds
        // of container child.
        if (scaleValue <= -1f) return
        for (childView in binding.poetryContainer.children) {
            if (childView is SelectableTextView || childView is LinearLayout) {
                ViewUtils.scaleViewText(childView, scaleValue, fromQuickView);
            }
        }
        ViewUtils.scaleViewText(binding.pageNumberView, scaleValue, fromQuickView);
    }

    /**
     * Applies the stored flag recursively to each line view and row and to the page number view.
     */
    fun applyAllCaps() {
        for (childView in binding.poetryContainer.children) {
            if (childView is SelectableTextView || childView is LinearLayout) {
                ViewUtils.setAllCapsRecursive(childView, allCapsEnabled!!)
            }
        }
        ViewUtils.setAllCapsRecursive(binding.pageNumberView, allCapsEnabled!!)
    }

    /**
     * Turns a Text into the view's spannable content. Null image, math and marker lists are
     * replaced with empty ones first, because the steps below read and fill them. Math, images,
     * answer lines and footnotes are swapped for placeholders, links are built, and then math,
     * inline images, answer-line spans and hyperlinks are drawn into the view.
     */
    fun bindTextContent(text: Text, holder: ElementViewHolder?, textView: MathMlTextView) {
        if (text.getImageList() == null) {
            text.setImageList(ArrayList())
        }


        if (text.getMathParams() == null) {
            text.setMathParams(ArrayList())
        }

        if (text.getMarkers() == null) {
            text.setMarkers(ArrayList())
        }
        /*
         * replacing math tags with placeholders
         */
        var newText = ViewUtils.replaceMathWithPlaceholders(
            text.getText(), text.getMathParams()
        )
        /*
         * replacing img tags with placeholders
         */
        newText = ViewUtils.replaceImagesWithPlaceholders(newText, text.getImageList())
        // Footnote processing uses parseListener, so setParseListener must come before binding for
        // footnotes to resolve.
        newText = ViewUtils.markAnswerLines(newText, text.getMarkers())
        newText = ViewUtils.processFootnotes(newText, parseListener)
        /*
           * building the linked text for the text view
           */
        val `ss` = ViewUtils.buildLinkedTextFromHtml(
            context, newText, null, interactiveTapListener, themeMode,holder?.designVariant
        )
        // Link text is made transparent, and LinkMovementMethod is set so that clickable spans in
        // the built text respond to taps.
        textView.setLinkTextColor(Color.TRANSPARENT)
        textView.setMovementMethod(LinkMovementMethod.getInstance())
        textView.setText(ss, TextView.BufferType.SPANNABLE)
        // Captured right after the spannable is set and before math and images are drawn; this is
        // the text the offset mapping below works against.
        val rawText = textView.getText().toString()
        // Math and inline images are processed from the Text's original string, not from the
        // placeholder string, together with the lists filled above.
        ViewUtils.processMath(
            context,
            holder,
            text.getText(),
            text.mathParamsMap,
            textView,
            text.getMathParams(),
            themeMode,
            interactiveTapListener,
            true,
            holder?.bookPathProvider
        )
        /*
           * processing inline img
           */
        ViewUtils.processInlineImages(
            context,
            holder,
            text.getText(),
            text.inlineImages,
            textView,
            text.getImageList(),
            themeMode,
            interactiveTapListener,
            true,
            holder?.bookPathProvider
        )
        // Uses this.holder rather than the holder parameter; bindPoetry sets the field before
        // creating views, so both are the same during a bind.
        ViewUtils.addAnswerLineSpans(
            context,
            this.holder,
            text.getText(),
            text.getMarkers(),
            themeMode,
            textView
        )
        ViewUtils.addHyperLinks(context, newText, textView, themeMode, interactiveTapListener)


        // Offset mapping runs only for lines with math, images or that character in the rendered
        // text, and only when the Text carries mathml with a non-null list. The mapped ranges and
        // index map are then copied onto the view.
        if (text.getMathParams().size > 0 || rawText.contains("◳") || text.getImageList().size > 0) {
            /*
             * SyleVik integration
             */
            if (text.getMathml() != null && text.getMathml().syleVikMathmlList != null
            ) {
                SyleVikSpotlight.mapMathOffsets(
                    text.getMathml(), rawText, text.getMathParams()
                )
                SyleVikSpotlight
                    .mapSentences(rawText, text.getMathml().mathmlText, text)
                textView.setOffset(text.getStartRange())
                textView.setSyleVikWordOffset(text.getIndexMap())
                textView.setSentenceMathmlOffset(text.getEndRange())
            }
        }
    }


    fun setAllCapsValue(enableAllCaps: Boolean) {
        allCapsEnabled = enableAllCaps
    }

    /**
     * Read when line views are created, so a change affects only lines bound afterward.
     */
    fun setAppDesignType(designType: DesignType) {
        this.designType = designType
    }

    fun setCustomHighlightListener(showHideCustomHighlightListener: ElementClickListener) {
        this.customHighlightListener = showHideCustomHighlightListener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setInteractiveTapListener(interactiveTap: StudyToolListener) {
        this.interactiveTapListener = interactiveTap
    }

    /**
     * Applied immediately to the existing container; unlike the other setters nothing is stored.
     */
    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.scaleLineSpacing(context, binding.poetryContainer, lineSpacing)
    }

    fun setParseListener(parseListener: ElementLookup?) {
        this.parseListener = parseListener
    }

    /**
     * Only stores the value; applyScale must be called for it to take effect.
     */
    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    fun setTextSelectionListerner(textSelectionListener: TextSelectionListener) {
        this.textSelectionListener = textSelectionListener
    }

    /**
     * Used by bindTextContent, so it affects only lines bound afterward.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    /*
     *
     * Function to manage selection on first textview default position for poetry
     *
     * */
    fun applySelectionColor(selectionColor: Int) {
        // The color is stored even when annotations are off. Otherwise the first line of the poem
        // becomes the selected view, colored and reported to the listener as the start of a
        // highlight. The container must have at least one child, because a missing first child is
        // cast to SelectableTextView.
        this.selectionColor = selectionColor
        if (!annotationEnabled)  return

        var tv: SelectableTextView? = null
        tv = if (binding.poetryContainer.getChildAt(0) is LinearLayout) {
            val childTv = binding.poetryContainer.getChildAt(0) as LinearLayout
            findFirstSelectableTextView(childTv)
        } else {
            binding.poetryContainer.getChildAt(0) as SelectableTextView
        }

        tv?.setDefaultSelectionColor(selectionColor)
        tv?.setThemeMode(holder?.getThemeMode() ?: 1)

        selectedView = tv
        val info: HighlightInfo? = holder?.createHighlightInfo(0, 0, tv)
        val element = tv?.getTag(R.string.tag_element) as CITElement
        ViewUtils.applyTextToCitation(
            element,
            tv
        )
        textSelectionListener?.highlightElement(
            element,
            info
        )
    }

    /*
     *
     * Function to manage selection for 2nd, 3rd, 4th, 5th, so on....textview of poetry layout
     *
     * */
    fun addHighlightView(
        lastResourceId: String, selectionColor: Int, startOffset: Int, endOffset: Int,
    ): View? {
        // The holder selects the range in the line matching lastResourceId; the returned view
        // becomes selectedView only if it is selectable. Returns null when there is no holder.
        this.selectionColor = selectionColor
        var tv: View? = null
        tv = holder?.selectTextRange(binding.poetryContainer, lastResourceId, selectionColor, startOffset, endOffset)
        if (tv is SelectableTextView)  this.selectedView = tv

        return tv
    }

    fun updateHighlightStates(highlight: CITHighlight) {

            if (!annotationEnabled)  return
            // Every container child is checked against every selected id, and null ids are
            // skipped; applyHighlightForResource paints only where the id matches.
            for (i in 0 until binding.poetryContainer.childCount) {
                for (selectedId in highlight.selectedResourceIds) {
                    if (selectedId == null) continue
                    if (binding.poetryContainer.getChildAt(i) is SelectableTextView) {
                        val childTv = binding.poetryContainer.getChildAt(i) as SelectableTextView
                        applyHighlightForResource(
                            highlight, childTv, selectedId
                        )
                    } else if (binding.poetryContainer.getChildAt(i) is LinearLayout) {
                        val childTv = binding.poetryContainer.getChildAt(i) as LinearLayout
                        findFirstSelectableTextView(childTv)?.let {
                            applyHighlightForResource(
                                highlight, it, selectedId
                            )
                        }
                    }

                }
            }
            // Cleared after painting, so isSelectionActive reports false until a new selection
            // starts.
            selectedView = null
    }

    /*
    * Function to get boolean value for selection
    *
    * */
    val isSelectionActive: Boolean
        get() = if (selectedView != null) {
            // The selected view's cursor state decides; false when no view is selected.
            selectedView!!.isCursorActive()
        } else {
            false
        }

    fun setAnnotationEnabled(enableAnnotation: Boolean){
        // Read at event time, so toggling it takes effect on the next long press or highlight
        // update without rebinding.
        annotationEnabled = enableAnnotation
    }

    companion object
}
