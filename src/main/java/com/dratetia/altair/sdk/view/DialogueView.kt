/*
 * Lays out a dialogue element as a vertical stack of horizontal rows, each holding one selectable
 * text view and, on every fifth content line, a line-number label, then turns touches on those
 * views into selection, definition, copy and highlight callbacks. Setters first store design type,
 * theme, scale and listeners, and bindDialogueElement rebuilds the rows inside the inflated root
 * container. onTouch records coordinates before onClick and onLongClick read them to find the
 * character offset under the finger. Highlights are drawn through updateHighlightSelection and
 * applyHighlight and removed through applyHighlightDetails, and the bound holder supplies theme
 * mode and highlight bookkeeping throughout.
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
import android.widget.LinearLayout
import android.widget.TextView
import app.content.view.CiteConstants
import app.content.view.PinchZoomDetector
import app.design.DesignVariant as DesignType
import app.highlight.VerticalBarDrawer as NoteFeature
import app.highlight2.ViewHierarchyInfo as NoteIndicator
import app.model3.CitPageNumber
import app.pagerow.PageRowDialogueBinding
import app.selection.SelectionActionListener
import chatbot.listeners.ElementClickListener
import chatbot.listeners.ElementLookup
import chatbot.listeners.StudyToolListener
import cite.reader.GlobalState
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.DialogueElement
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import gl.CursorStateListener

/**
 * Acts as its own click, long-click, touch and cursor-state listener; setDefaultColorAndListener
 * registers this instance on every text view it creates, so all row events arrive in the overrides
 * below.
 */
class DialogueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnLongClickListener, View.OnClickListener,
    View.OnTouchListener, CursorStateListener {

    /**
     * Inflated and attached to this view in init, so the root container exists before any other
     * method runs.
     */
    private val binding: PageRowDialogueBinding

    private var dialogueElement: DialogueElement? = null

    /**
     * Stays null until setScaleValue is called; while null, applyScale does nothing.
     */
    private var scaleValue: Float? = null
    private var allCapsValue = false
    /**
     * Points at the binding's root container, and every row built by bindDialogueElement is added
     * here.
     */
    private var dialogueViewContainer: LinearLayout? = null
    private var interactionEnabled: Boolean = false
    private var fromQuickView: Boolean = false
    /**
     * Passed to link, image and answer-line building; the colour of selections instead follows
     * holder?.themeMode, with 1 used when there is no holder.
     */
    private var themeMode = 0
    private var parseListener: ElementLookup? = null
    private var interactiveTapListener: StudyToolListener? = null
    private var textSelectionListener: SelectionActionListener? = null
    private var annotationEnabled: Boolean = false
    /**
     * The text view last given the selection cursor; isSelectionActive reads it, and
     * updateHighlightSelection resets it to null.
     */
    private var selectedTextView: SelectableTextView? = null
    private var appDesignType: DesignType = DesignType.DESIGN_1
    /**
     * Colour that marks a view as part of the current selection; restoreSelections turns the
     * cursor back on only in views whose default selection colour still equals it.
     */
    private var selectionColor: Int = CiteConstants.colorSkyBlue

    /**
     * Read by setSelectionColor and findTextViewByResourceId, so it must be assigned from outside
     * before either is called, or Kotlin throws an uninitialized-property exception.
     */
    lateinit var dialogueRowContainer: LinearLayout
    /**
     * View-local coordinates from the last touch, used to find the character offset that was
     * tapped.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates from the same touch, passed to the listener so menus and definitions can
     * be placed on screen.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Set on each bind; when it is null the theme mode falls back to 1 and the highlight lookups
     * quietly yield null.
     */
    private var holder: ElementViewHolder? = null
    private var customHighlightListener: ElementClickListener? = null
    private var highlightConfig: HighlightConfig? = null

    init {
        binding = PageRowDialogueBinding.inflate(LayoutInflater.from(context), this, true)
        dialogueViewContainer = binding.rootContainer
    }
    /**
     * Moves from a text view to the first child of the next row in parentLayout, which
     * bindDialogueElement always fills with the text view first. With three rows, a view in row 1
     * yields row 2's text view, and a view in row 2 yields null.
     */
    private fun findNextSelectableTextView(
        currentSelectedView: SelectableTextView,
        parentLayout: ViewGroup
    ): SelectableTextView? {
        // Get the parent LinearLayout (assuming your views are in a LinearLayout)
        val parentLinearLayout = currentSelectedView.parent as LinearLayout
        // The row must not be the last child; a row at index childCount - 1 has no row after it.
        if (parentLayout.indexOfChild(parentLinearLayout) < parentLayout.childCount - 1) {
            val nextPageLayout =
                parentLayout.getChildAt(
                    (parentLayout.indexOfChild(parentLinearLayout) + 1)
                ) as LinearLayout
            return nextPageLayout.getChildAt(0) as SelectableTextView
        }
        return null
    }

    /**
     * Draws the part of a multi-view highlight that falls inside textView, chosen by where
     * targetResourceId sits in resourceIdList. Resource ids are compared ignoring case.
     * addSelectionSpan takes a start and a length, so a single-view highlight from 4 to 10 becomes
     * a span at 4 of length 6. It returns true only for the view that holds the highlight's end,
     * and only that view passes on the note flag.
     */
    private fun applyHighlight(
        highlight: CITHighlight,
        resourceIdList: List<String>,
        textView: SelectableTextView,
        targetResourceId: String
    ): Boolean {
        // Any range already in the span is removed before the span is added, so drawing the same
        // highlight again does not stack spans.
        var isCustomHighlight = false
        textView.defaultSelectionColor =
            ViewUtils.getHighlightColor(highlight, appDesignType, holder?.themeMode ?: 1)
        textView.themeMode = holder?.themeMode ?: 1
        textView.setCursorFlag(false)
        // First and last resourceId of the highlight
        val firstResourceId = resourceIdList[0]
        val lastResourceId = resourceIdList[resourceIdList.size - 1]

        // Highlight starts and ends in this view: both offsets apply.
        if (targetResourceId.equals(firstResourceId, ignoreCase = true) &&
            targetResourceId.equals(lastResourceId, ignoreCase = true)) {
            textView.removeSelectionRange(
                highlight.startOffsetValue,
                highlight.endOffsetValue
            )
            textView.addSelectionSpan(
                highlight.startOffsetValue,
                highlight.endOffsetValue - highlight.startOffsetValue,
                highlight.isNoteAdded,
                false
            )
            isCustomHighlight = true
        } else if (targetResourceId.equals(lastResourceId, ignoreCase = true)) {
            textView.removeSelectionRange(0, highlight.endOffsetValue)
            textView.addSelectionSpan(
                0,
                highlight.endOffsetValue,
                highlight.isNoteAdded,
                false
            )
            isCustomHighlight = true
        } else if (targetResourceId.equals(firstResourceId, ignoreCase = true)) {
            textView.removeSelectionRange(
                highlight.startOffsetValue,
                textView.text.length
            )
            textView.addSelectionSpan(
                highlight.startOffsetValue,
                textView.text.length - highlight.startOffsetValue,
                false,
                false
            )
        } else {
            textView.removeSelectionRange(0, textView.text.length)
            textView.addSelectionSpan(
                0,
                textView.text.length,
                false,
                false
            )
        }
        // The holder's details for this highlight are stored on the view under highlight_tag so
        // the highlight can be looked up from the view later.
        textView.setTag(
            R.string.highlight_tag, ElementViewHolder.updateHighlightDetails(
                textView, highlight, appDesignType, holder?.themeMode ?: 1
            )
        )
        return isCustomHighlight
    }

    /**
     * Walks the view tree depth first and applies the search term only to MathMlTextView leaves;
     * other non-group views are skipped.
     */
    private fun highlightTextInView(view: View, holder: ElementViewHolder, highlightText: String) {
        when (view) {
            is MathMlTextView -> {
                holder.highlightSearchTerm(view, highlightText)
            }

            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    val child: View = view.getChildAt(i)
                    highlightTextInView(child, holder, highlightText)
                }
            }
        }
    }

    /**
     * Every text view must pass through here, or its taps, long presses and handle moves never
     * reach this class. The view also starts with the design's default colour rather than the
     * selection colour.
     */
    private fun setDefaultColorAndListener(textView: SelectableTextView) {
        textView.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
        textView.themeMode = holder?.themeMode ?: 1
        textView.themeMode = holder?.themeMode ?: 1

        textView.setOnLongClickListener(this)
        textView.setOnClickListener(this)
        textView.setOnTouchListener(this)
        textView.setOnCursorStateChangedListener(this)
        textView.setElemetType(holder?.layoutType ?: 0)
    }

    /**
     * Rows that are not LinearLayouts are skipped. When there is no holder nothing is removed, but
     * each view's colour is still reset.
     */
    fun applyHighlightDetails(highlight: CITHighlight) {
        // For each SelectableTextView inside a row, the range the holder finds for this
        // highlight is cleared and the default color is restored.
        for (i in 0 until dialogueViewContainer!!.childCount) {
            val row = dialogueViewContainer?.getChildAt(i) as? LinearLayout ?: continue
            for (j in 0 until row.childCount) {
                if (row.getChildAt(j) != null
                    && row.getChildAt(j) is SelectableTextView
                ) {
                    val textView =
                        row.getChildAt(j) as SelectableTextView
                    val detail = holder?.removeHighlightDetail(textView, highlight)
                    detail?.let { textView.removeSelectionRange(it.startCharacterOffset, it.endCharacterOffset) }
                    textView.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                    textView.themeMode = holder?.themeMode ?: 1
                }
            }

        }
    }

    /**
     * While false, onLongClick returns false at once, and setSelectionColor and
     * updateHighlightSelection do nothing.
     */
    fun setAnnotationEnabled(annotationEnabled: Boolean) {
        this.annotationEnabled = annotationEnabled
    }

    /**
     * Turns the cursor back on only for text views that are direct children of a row and whose
     * colour still matches selectionColor, as set by onSelectionHandleMoved, onLongClick or
     * setSelectionColor.
     */
    fun restoreSelections() {
        if (binding.rootContainer != null) {
            for (i in 0 until binding.rootContainer.childCount) {
                if (binding.rootContainer.getChildAt(i) is LinearLayout) {
                    val linearLayout = binding.rootContainer.getChildAt(i) as LinearLayout
                    for (j in 0 until linearLayout.childCount) {
                        if (linearLayout.getChildAt(j) != null) {
                            if (linearLayout.getChildAt(j) is SelectableTextView) {
                                val textView = linearLayout.getChildAt(j) as SelectableTextView
                                val mcustomSelectionColorColor = textView.defaultSelectionColor
                                if (mcustomSelectionColorColor == selectionColor) {
                                    (linearLayout.getChildAt(j) as SelectableTextView).setCursorFlag(
                                        true
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the search term to every row; it does nothing while the container is null.
     */
    fun highlightTextInViews(holder: ElementViewHolder, highlightText: String) {
        dialogueViewContainer?.let {
            for (i in 0 until it.childCount) {
                val linearLayout: View = it.getChildAt(i)
                highlightTextInView(linearLayout, holder, highlightText)
            }
        }

    }

    /**
     * When the drag handle reaches the end of a view, the selection goes on into the next row's
     * view. That view is given the selection colour and a fresh highlight info at (0, 0), and the
     * info carries the text and end offset already selected here. If there is no next view, the
     * listener is instead asked through canEditAt whether the selection may end at this position.
     */
    override fun onSelectionHandleMoved(
        textView: SelectableTextView,
        x: Int,
        y: Int,
        oldx: Int,
        oldy: Int
    ) {
        if (textView.isCursorAtEnd()) {
            val nextTextView = findNextSelectableTextView(
                textView,
                binding.rootContainer
            )
            if (nextTextView != null) {
                textView.setCursorFlag(false)
                selectedTextView = nextTextView
                nextTextView.defaultSelectionColor = selectionColor
                nextTextView.themeMode = holder?.themeMode ?: 1

                val highlightInfo =
                    holder?.createHighlightInfo(0, 0, nextTextView)
                // Selection ends can be in either order, so min and max are used; a cursor running
                // from 7 back to 3 gives substring(3, 7).
                var highlightText =
                    textView.text.toString().substring(
                        minOf(textView.cursorSelection.start, textView.cursorSelection.end),
                        maxOf(textView.cursorSelection.start, textView.cursorSelection.end)
                    )
                // Needs a bound holder; with none, createHighlightInfo is never called and this
                // throws.
                highlightInfo!!.previousHighlightText = highlightText
                highlightInfo.previousEndOffsetValue = textView.cursorSelection.end

                // The element tag is cast to CITElement, so the tag stored by bindDialogueElement
                // must be of that type.
                var citElement = nextTextView.getTag(R.string.tag_element)
                citElement = ViewUtils.applyTextToCitation(citElement as CITElement, nextTextView)
                textSelectionListener?.highlightElement(citElement, highlightInfo)
            } else {
                textView.setCursorFlag(false)
                val start = textView.cursorSelection.start
                val end = textView.cursorSelection.end
                // Normalizes the selection so the smaller index is the start, whichever way it was
                // dragged.
                val minIndex = if (start < end) start else end
                val maxIndex = if (end > start) end else start
                // Adapter position of the holder; with no holder, canEditAt is not called.
                val elementIndex = holder?.adapterPosition
                textSelectionListener?.let {
                    elementIndex?.let { index ->
                        val highlightText = textView.text.toString().substring(minIndex, maxIndex)
                        it.canEditAt(index, maxIndex, highlightText)
                    }
                }
            }
        }
    }

    fun setInteractionEnabled(interactionEnabled: Boolean) {
        this.interactionEnabled = interactionEnabled
    }

    fun setFromQuickView(fromQuickView: Boolean) {
        this.fromQuickView = fromQuickView
    }

    /**
     * Reports the current selection, ordered so that min is at most max, together with the id of
     * any highlight over that range and its text. isStartCursorMoved is passed on so the listener
     * knows which handle moved.
     */
    override fun onSelectionHandleStateChanged(
        textView: SelectableTextView,
        positionX: Int,
        positionY: Int,
        isStartCursorMoved: Boolean
    ) {
        val start = textView.cursorSelection.start
        val end = textView.cursorSelection.end
        val minIndex = if (start < end) start else end
        val maxIndex = if (end > start) end else start
        textSelectionListener?.let {
            it.onTextSelected(
                holder?.getHighlightIdAt(textView, minIndex, maxIndex),
                minIndex, maxIndex,
                positionX, positionY, false, textView.text.toString().substring(
                    minIndex,
                    maxIndex
                ), isStartCursorMoved
            )
        }
    }

    fun bindCitPage(holder: ElementViewHolder?, citPageNumber: CitPageNumber) {
    }

    /**
     * Clears and rebuilds every row from the element's texts. A row holds the text view at weight
     * 4.2 of a weight sum of 5, plus an optional number view at 0.8; rows without a number leave
     * that space empty. A missing texts list gives no rows.
     */
    fun bindDialogueElement(holder: ElementViewHolder?, dialogueElement: DialogueElement?) {
        this.holder = holder
        this.dialogueElement = dialogueElement
        dialogueViewContainer?.removeAllViews()
        this.dialogueElement?.let {
            // The first label is startNumber × 5. With startNumber 2, the fifth content line is
            // labeled 10 and the tenth is labeled 15. A null or zero startNumber gives 0, so no
            // labels appear at all.
            var lineNumberStart = (it.startNumber ?: 0) * 5
            val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )

            val textViewParams =
                LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    4.2f
                )
            val numberViewParams =
                LayoutParams(
                    0,
                    LayoutParams.MATCH_PARENT,
                    0.8f
                )
            var addLinestart = 0
            var currentLineNumber = 0
            // Each text gets a new MathMlTextView, which is passed to setDefaultColorAndListener
            // below and is therefore a SelectableTextView.
            it.texts?.forEach { cText ->
                val dialogueTextView = MathMlTextView(context)
                dialogueTextView.movementMethod = LinkMovementMethod.getInstance()
                dialogueTextView.layoutParams = textViewParams

                val processedText =
                    ViewUtils.processFootnotes(cText.text, parseListener)
                val linkedDialogueVersion =
                    ViewUtils.buildLinkedTextFromHtml(
                        context,
                        processedText,
                        null,
                        interactiveTapListener,
                        themeMode,
                        holder?.designVariant
                    )
                // The Text is stored under tag_element, where the click, long-click and highlight
                // code later read it back as CITElement or Element.
                dialogueTextView.setTag(R.string.tag_element, cText)
                dialogueTextView.setResourceId(cText.resourceId)
                dialogueTextView.setText(linkedDialogueVersion, TextView.BufferType.SPANNABLE)
                dialogueTextView.setAppDesignType(appDesignType)
                dialogueTextView.setHighlightConfig(highlightConfig)
                // bindTextView sets the text again, this time with image placeholders, answer-line
                // markers, inline images and hyperlinks.
                bindTextView(cText, holder, dialogueTextView)
                holder?.applyListMarker(
                    null,
                    dialogueTextView,
                    cText,
                    "TextViewHolder"
                )
               val row = LinearLayout(context).apply {
                    orientation = HORIZONTAL
                    layoutParams = params
                    weightSum = 5f
                }
                row.addView(dialogueTextView)
                // Only texts whose class name contains lineContent, ignoring case, count toward
                // the five-line interval.
                if(cText.className.contains("lineContent", true)) {
                    currentLineNumber+=1
                }
                // Every fifth content line gets a line number beside it
                if(lineNumberStart > 0 && currentLineNumber == 5
                    ) {
                    // addLinestart takes the interval of 5 before the counter resets, so each new
                    // label is 5 higher than the last.
                    addLinestart = currentLineNumber
                    currentLineNumber = 0

                    val lineView = MathMlTextView(context)
                    lineView.layoutParams = numberViewParams
                    // A Text with class name DialogueLineNumber lets the holder style the label
                    // like other numbered markers.
                    val ct = Text()
                    ct.className = "DialogueLineNumber"
                    holder?.applyListMarker(
                        null,
                        lineView,
                        ct,
                        "TextViewHolder"
                    )
                    lineView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    val bp = resources.getInteger(R.integer.cite_dialogue_number_padding_bottom)
                    lineView.setPadding(0, 0, 0,  bp)
                    lineView.text = (lineNumberStart).toString()
                    row.addView(lineView)
                    lineNumberStart += addLinestart
                }
                // Runs after the text is set, so the default colour and listeners apply to the
                // finished view.
                setDefaultColorAndListener(dialogueTextView)
                dialogueViewContainer?.addView(row)
            }

        }
    }

    /**
     * Values of -1 and below are treated as no scale and leave the text size unchanged.
     */
    fun applyScale() {
        scaleValue?.let { scale ->
                if(scale > -1f) {
                    ViewUtils.scaleViewText(dialogueViewContainer, scale, fromQuickView)
                }
        }
    }

    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(
            dialogueViewContainer, allCapsValue
        )
    }

    /**
     * Ignored while GlobalState is disabled. A tap on a highlighted word does nothing. A tap
     * inside a selection shows its definition, with the flag true when the selection's colour
     * differs from the design default, meaning it is a saved highlight. When the note feature is
     * on, the tapped highlight id is also reported as chosen. A tap outside any selection turns
     * selection mode off.
     */
    override fun onClick(view: View?) {
        if(!GlobalState.isEnabled()){
            return
        }
        if (view is SelectableTextView) {
            val textView =
                view
            // Uses the coordinates onTouch recorded, which depends on onTouch firing before the
            // click.
            val index = textView.getOffsetForCoordinate(touchX, touchY)
            val info =
                textView.getSelectionAt(index)
            val isSelection =
                info.offsetInSelection(index)
            val highlighted = textView.isWordHighlighted(textView.text, index)
            if (highlighted) {
                return
            }
                if (isSelection) {
                    val start = info.start
                    val end = info.end
                    val minIndex = if (start < end) start else end
                    val maxIndex = if (end > start) end else start
                    val selectionColor = textView.getSelectionColor(minIndex, maxIndex)
                    val customSelectionColorColor = ViewUtils.defaultSelectionColor(
                        appDesignType
                    )
                    if (selectionColor != customSelectionColorColor) {
                        textSelectionListener?.showDefinition(holder?.getHighlightIdAt(textView, minIndex, maxIndex), rawTouchX, rawTouchY, true, textView.text.toString().substring(
                            minIndex,
                            maxIndex
                        ))
                    } else {
                        textSelectionListener?.showDefinition(holder?.getHighlightIdAt(textView, minIndex, maxIndex), rawTouchX, rawTouchY, false, textView.text.toString().substring(
                            minIndex,
                            maxIndex
                        ))
                    }
                    if(NoteFeature.isEnabled()) {
                        var selectedText = holder?.getHighlightIdAt(
                            textView, minIndex, maxIndex
                        )
                        holder?.let {
                            textSelectionListener?.onLabelChosen(it.adapterPosition, selectedText)
                        }
                    }
                } else{
                    textSelectionListener?.setSelectionActive(false)
                }
        }
    }

    /**
     * Returns false during a pinch or while annotation is off, so the long press is not consumed.
     * On an existing selection in a holder that supports highlights, it copies the element with
     * that highlight's id. Otherwise it starts a new selection at the touch point with the
     * design's default colour and opens the selection menu. The listener is told selection is
     * active before any of these checks.
     */
    override fun onLongClick(view: View?): Boolean {
        val interrupt = PinchZoomDetector.isPinching()
        if (interrupt) {
            return false
        }
        if(!annotationEnabled) {
            return false
        }
        textSelectionListener?.setSelectionActive(true)
        if (view is SelectableTextView) {
            val textView = view
            val index = textView.getOffsetForCoordinate(touchX, touchY)
            val info = textView.getSelectionAt(index)

            val isSelection = info.offsetInSelection(index)
            val highlighted = textView.isWordHighlighted(textView.text, index)
            if (highlighted) {
                return false
            }
            // The cast needs the tag_element tag to be a CITElement; a missing or different tag
            // throws.
            val citElement = textView.getTag(R.string.tag_element) as CITElement
            if (isSelection) {
                if (holder?.supportsHighlights() == true) {
                        val start = info.start
                        val end = info.end
                        val minIndex = if (start < end) start else end
                        val maxIndex = if (end > start) end else start
                        var detail = holder?.getHighlightDetailAt(
                            textView, minIndex, maxIndex
                        )
                        textSelectionListener?.copyElement(
                            holder?.element,
                            detail?.highlightId
                        )
                        return true
                    }
            }
            if (annotationEnabled) {
                selectionColor =
                    ViewUtils.defaultSelectionColor(appDesignType)
                textView.defaultSelectionColor = selectionColor
                textView.themeMode = holder?.themeMode ?: 1
                // The holder creates the selection around the touch point, and the cursor range
                // read next comes from that call.
                holder?.createHighlightInfo(touchX, touchY, textView)
                val h1 = textView.cursorSelection.start
                val h2 = textView.cursorSelection.end
                val minIndex = if (h1 < h2) h1 else h2
                val maxIndex = if (h2 > h1) h2 else h1
                // The view's typeface style is stored in count on the element before it goes to
                // the menu.
                citElement.count = ViewUtils.getTypefaceStyle(textView)
                textSelectionListener?.showSelectionMenu(
                    citElement,
                    minIndex,
                    maxIndex,
                    rawTouchX,
                    rawTouchY,
                    textView.text.toString().substring(h1, h2),
                    true,
                    textView.text
                )
                // Recorded so isSelectionActive can follow this view's cursor.
                selectedTextView = textView
                holder?.let {
                    customHighlightListener?.onElementClicked(it)
                }
            }
        }
        return true
    }

    /**
     * Only records the coordinates and returns false, so the event is not consumed and the click
     * or long click that follows still fires and can read them.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * Turns raw text into spanned content: images become placeholders, answer lines are marked,
     * then footnotes and links are resolved. After the text is set, inline images, answer-line
     * spans and hyperlinks are layered on. Null image and marker lists are first replaced with
     * empty ones so the helpers below always get a list.
     */
    fun bindTextView(text: Text, holder: ElementViewHolder?, textView: MathMlTextView) {
        if(text.imageList  ==  null) {
            text.imageList = arrayListOf()
        }
        if(text.markers ==  null) {
            text.markers = arrayListOf()
        }
        var ctText = ViewUtils.replaceImagesWithPlaceholders(text.text, text.imageList)
        var ctTextWithAnswerLineMarkers = ViewUtils.markAnswerLines(ctText, text.markers)
        var textWithFootNote = ViewUtils.processFootnotes(ctTextWithAnswerLineMarkers, this.parseListener)
        var linkedText  = ViewUtils.buildLinkedTextFromHtml(context, textWithFootNote, null, interactiveTapListener, themeMode, holder?.designVariant)
        // Link text and the view's built-in press highlight are made transparent, so any visible
        // colour has to come from the spans added below.
        textView.setLinkTextColor(
            Color.TRANSPARENT
        )
        textView.setHighlightColor(Color.TRANSPARENT)
        this.let {
            textView.setMovementMethod(LinkMovementMethod.getInstance())
        }
        textView.setText(linkedText, TextView.BufferType.SPANNABLE)
        ViewUtils.processInlineImages(context, holder,
            text.text,
            text.inlineImages, textView, text.imageList, themeMode, interactiveTapListener, true, holder?.bookPathProvider)

        ViewUtils.addAnswerLineSpans(context, holder, text.text, text.markers, themeMode, textView)

        ViewUtils.addHyperLinks(context, ViewUtils.processFootnotes(ctTextWithAnswerLineMarkers, parseListener), textView, themeMode, interactiveTapListener)
    }

    /**
     * Always stores the colour. When annotation is enabled, it also marks the first child of
     * dialogueRowContainer as the selected view and sends the listener a highlight that starts at
     * (0, 0). That child must be a SelectableTextView.
     */
    fun setSelectionColor(selectionColor: Int) {
        this.selectionColor = selectionColor
        if(!annotationEnabled) {
            return
        }
        val textView = dialogueRowContainer.getChildAt(0) as SelectableTextView
        textView.defaultSelectionColor = selectionColor
        textView.themeMode = holder?.themeMode ?: 1
        selectedTextView = textView
        val highlightInfo = holder?.createHighlightInfo(
            0, 0, textView
        )
        var citElement = textView.getTag(R.string.tag_element)
        citElement = ViewUtils.applyTextToCitation(citElement as CITElement, textView)
        textSelectionListener?.highlightElement(citElement, highlightInfo)
    }

    /**
     * Stores the colour and asks the holder to select the offset range in the view with the given
     * resource id; with no holder it returns null. A returned SelectableTextView also becomes the
     * selected view.
     */
    fun findTextViewByResourceId(
        lastResourceId: String, selectionColor: Int, startOffset: Int, endOffset: Int
    ): View? {
        this.selectionColor = selectionColor
        val textView: View? =
            holder?.selectTextRange(dialogueRowContainer, lastResourceId, selectionColor, startOffset, endOffset)
        if(textView is SelectableTextView) {
            selectedTextView = textView
        }
        return textView
    }

    /**
     * Walks every row and every child and redraws the highlight in each text view whose element
     * resourceId exactly matches one of the highlight's selected resource ids. A note indicator is
     * added when the note feature is on and the highlight has a note. The work grows as rows ×
     * children × ids, and it does nothing while annotation is off.
     */
    fun updateHighlightSelection(highlight: CITHighlight) {
        if(!annotationEnabled) {
            return
        }
        for (i in 0 until dialogueViewContainer!!.childCount) {
            dialogueViewContainer!!.let { rowLinearLayout ->
                if (rowLinearLayout.getChildAt(i) is LinearLayout) {
                    val innerLinearLayout = rowLinearLayout.getChildAt(i) as LinearLayout

                    for (j in 0 until innerLinearLayout.childCount) {
                        // Null ids in the list are skipped.
                        highlight.selectedResourceIds.forEach { targetResourceId ->
                            if (targetResourceId != null) {
                                if (innerLinearLayout.getChildAt(j) is SelectableTextView) {
                                    var textView = innerLinearLayout.getChildAt(j) as SelectableTextView
                                    val element =
                                        textView.getTag(
                                            R.string.tag_element
                                        ) as? Element
                                    element?.let {
                                        it.resourceId?.let {
                                            if (it == targetResourceId) {
                                                val resourceIdList = highlight.selectedResourceIds
                                                applyHighlight(
                                                    highlight, resourceIdList, textView, it
                                                )
                                                if(
                                                    NoteFeature.isEnabled() && highlight.isNoteAdded
                                                ) {
                                                    // Null when the holder has no super container, and
                                                    // it is still passed to showTextNoteIndicator in
                                                    // that case.
                                                    val noteIndicator = holder?.superContainer?.let {
                                                        NoteIndicator(
                                                            it, highlightedView = textView
                                                        )
                                                    }
                                                    holder?.showTextNoteIndicator(
                                                        highlight, noteIndicator, targetResourceId
                                                    )
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        // Clearing the selected view makes isSelectionActive false after the highlight is drawn.
        selectedTextView = null
    }

    fun setAllCapsValue(isAllCaps: Boolean) {
        allCapsValue = isAllCaps
    }

    fun setAppDesignType(designType: DesignType) {
        appDesignType = designType
    }

    fun setCustomHighlightListener(showHideCustomHighlightListener: ElementClickListener) {
        customHighlightListener = showHideCustomHighlightListener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setInteractiveTapListener(interactiveTap: StudyToolListener) {
        interactiveTapListener = interactiveTap
    }

    fun setParseListener(parseListener: ElementLookup?) {
        this.parseListener = parseListener
    }

    fun setScaleValue(value: Float) {
        scaleValue = value
    }

    fun setTextSelectionListerner(textSelectionListener: SelectionActionListener) {
        this.textSelectionListener = textSelectionListener
    }

    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    /**
     * True only while the last selected view's cursor is active; false when no view is selected.
     */
    val isSelectionActive: Boolean
        get() {
            selectedTextView?.let {
                return it.isCursorActive
            }
            return false
        }

    /**
     * Scales line spacing for every view under the container through ViewUtils.
     */
    fun setLineSpacing(value: Float) {
        ViewUtils.scaleLineSpacing(context, dialogueViewContainer, value)
    }
}
