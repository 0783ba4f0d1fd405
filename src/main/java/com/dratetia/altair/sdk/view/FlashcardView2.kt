/*
 * Renders one flashcard element as a vertical layout of two headers, a Glide-loaded image with a
 * highlight frame, a caption, a credit and a page number, and runs text selection and highlighting
 * across those children. bindElement fills the views from the Flashcard and registers this view as
 * the touch, click, long-click and cursor listener. onTouch records coordinates that onClick and
 * onLongClick turn into character offsets. A selection starts on long press and is carried forward
 * view by view through onSelectionHandleMoved, advanceHighlight, findNextSelectableView and
 * updateSelection, with each step reported to the SelectionActionListener. Stored highlights are
 * drawn by setHighlight, removed by updateHighlightDetails, and kept in view tags.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.highlight.VerticalBarDrawer
import app.highlight2.ViewHierarchyInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.Flashcard
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import app.design.DesignVariant
import gl.CursorStateListener
import app.selection.SelectionActionListener
import cite.reader.GlobalState
import app.content.view.CiteConstants
import app.content.view.PinchZoomDetector
import chatbot.listeners.TextSelectionListener
import app.model3.CitPageNumber

/**
 * Holds its views and selection state in mutable fields. bindElement must run before any member
 * that reads flashElement, because that property is lateinit.
 */
class FlashcardView2(context: Context, private val elementViewHolder: ElementViewHolder) :
    LinearLayout(context), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
    CursorStateListener {

    /**
     * When this listener is set, completed or dropped selections are reported to it instead of
     * through canEditAt on the text selection listener.
     */
    private var customViewHighlightListener: TextSelectionListener? = null
    private var highlightConfig: HighlightConfig? = null
    private var selectedTextView: SelectableTextView? = null
    /**
     * Theme mode used for stored highlight colours in applyHighlightToTextView and
     * applyHighlightToChildren; selection colouring reads the holder's theme mode instead.
     */
    private var themeMode = 0
    /**
     * Copied from the holder on every bind and passed to Glide's onlyRetrieveFromCache, so a true
     * value loads the image only when it is already cached.
     */
    private var cacheOnly = false
    private var header1Text: MathMlTextView? = null
    private var pageNumberText: MathMlTextView? = null
    private var flashcardImage: ImageView? = null
    private var overlayImage: ImageView? = null
    private var header2Text: MathMlTextView? = null
    private var captionText: MathMlTextView? = null
    private var creditText: MathMlTextView? = null

    private var highlightImageView: View? = null
    private var frameImageContainer: FrameLayout? = null
    private var flashcardRootLayout: LinearLayout? = null
    private var backgroundLayout: LinearLayout? = null
    /**
     * Font scale from the last bind; applyScale skips scaling when the value is -1 or lower.
     */
    private var scaleValue = 0f
    private var isFromSenseOfPlace = false

    /**
     * Image container, resolved in initViews; its id marks the point in the child order where
     * findNextSelectableView hands back the flashcard image.
     */
    private lateinit var rootLayout: RelativeLayout

    /**
     * Set only by bindElement; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var flashElement: Flashcard
    private var textSelectionListener: SelectionActionListener? = null

    /**
     * Set from the enableAnnotation argument of bindElement; when false, advanceHighlight and
     * onLongClick return without starting a selection.
     */
    private var allCaps = false
    /**
     * Value handed to setAllCapsRecursive for every text child when applyAllCaps runs; it is kept
     * separate from allCaps.
     */
    private var allCapsValue = false

    /**
     * Shared across the recursive highlightChildren calls: the first visible target opens the
     * selection menu, and every later target is highlighted directly. onLongClick sets it back to
     * false after each pass.
     */
    private var highlightActive = false
    private var designType: DesignVariant = DesignVariant.DESIGN_1

    private var linearHeader: LinearLayout? = null

    /**
     * View-local touch coordinates from onTouch, mapped to character offsets in onClick and
     * onLongClick.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates from onTouch, used to place selection menus and definition popups.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Colour of the selection in progress; advanceHighlight, findViewForResourceId and onLongClick
     * replace it, and resetHighlightState matches text views against it.
     */
    private var selectionColor = CiteConstants.colorSkyBlue

    init {
        initViews()
    }

    /**
     * Apply all caps.
     */
    fun applyAllCaps() {
        // Each call passes the same allCapsValue, so setAllCapsValue has to run first for a new
        // value to take effect.
        ViewUtils.setAllCapsRecursive(header1Text, allCapsValue)
        ViewUtils.setAllCapsRecursive(header2Text, allCapsValue)
        ViewUtils.setAllCapsRecursive(captionText, allCapsValue)
        ViewUtils.setAllCapsRecursive(creditText, allCapsValue)
        ViewUtils.setAllCapsRecursive(pageNumberText, allCapsValue)
    }

    /**
     * Advance highlight.
     *
     * @param previousTextView the previously selected text view
     * @param selectionColor   the color
     */
    fun advanceHighlight(previousTextView: SelectableTextView?, selectionColor: Int) {
        // With annotations disabled at bind time, no selection is carried into this flashcard.
        if (!allCaps) {
            return
        }
        this.selectionColor = selectionColor

        // Advance to the next selectable view
        val nextView = findNextSelectableView(null)
        if (nextView != null) {
            if (nextView is SelectableTextView) {
                updateSelection(nextView, previousTextView)
            } else if (nextView is ImageView) {
                highlightImageView?.setBackgroundColor(selectionColor)
                highlightImageView?.visibility = VISIBLE

                // Notify the listener for highlighting
                val previousSelection =
                    if ((previousTextView != null) && (previousTextView.cursorSelection != null)) {
                        previousTextView.text.toString()
                            .substring(
                                minOf(previousTextView.cursorSelection!!.start, previousTextView.cursorSelection!!.end),
                                maxOf(previousTextView.cursorSelection!!.start, previousTextView.cursorSelection!!.end)
                            )
                    } else {
                        null
                    }
                val highlightInfo = HighlightInfo()
                highlightInfo.setPreviousHighlightText(previousSelection)
                if ((previousTextView != null) && (previousTextView.cursorSelection != null)) {
                    // The previous view's raw cursor end is passed on, even when it is the smaller
                    // offset.
                    highlightInfo.previousEndOffsetValue = previousTextView.cursorSelection!!.end
                }
                if (textSelectionListener != null) textSelectionListener!!.highlightElement(
                    flashElement, highlightInfo
                )

                // After highlighting the image, try to find the next selectable view
                val nextSelectableView = findNextSelectableView(rootLayout)
                if (nextSelectableView != null) {
                    if (nextSelectableView is SelectableTextView) updateSelection(
                        nextSelectableView, null
                    )
                } else {
                    // Nothing follows the image, so the selection ends here: the custom listener
                    // gets the selected view; otherwise canEditAt receives the adapter position
                    // with offset 0 and empty text.
                    if (customViewHighlightListener != null) {
                        customViewHighlightListener!!.onTextSelected(this, selectedTextView)
                    } else {
                        val position = elementViewHolder.adapterPosition
                        if (textSelectionListener != null) {
                            textSelectionListener!!.canEditAt(position, 0, "")
                        }
                    }
                }
            }
        }
    }


    /**
     * Find view for resource id.
     *
     * @param lastResourceId the last resource id
     * @param selectionColor the color
     * @return the element
     */
    fun findViewForResourceId(
        lastResourceId: String, selectionColor: Int, startOffset: Int, endOffset: Int
    ): View? {
        this.selectionColor = selectionColor
        // The holder finds the view whose resource id matches and selects the given offsets in it;
        // only a text view result is kept as the current selection.
        val selectableView = elementViewHolder.selectTextRange(
            flashcardRootLayout, lastResourceId, selectionColor, startOffset, endOffset
        )
        if (selectableView is SelectableTextView) {
            selectedTextView = selectableView
        }

        return selectableView
    }


    /**
     * Sets the highlight.
     *
     * @param highlight the new highlight
     */
    fun setHighlight(highlight: CITHighlight?) {
        if (highlight != null) {
            // When note indicators are drawn as vertical bars, the container is emptied first so
            // that applyHighlightToChildren can add this highlight's indicators again.
            if (VerticalBarDrawer.isEnabled()) {
                if (elementViewHolder.getNoteIndicatorContainer() != null) {
                    elementViewHolder.getNoteIndicatorContainer()?.removeAllViews()
                }
            }
            applyHighlightToChildren(flashcardRootLayout, highlight)
        }
        // Any cursor selection is dropped even when highlight is null, so isSelectionActive then
        // returns false.
        selectedTextView = null
    }

    /**
     * Checks if is selection active.
     *
     * @return true, if is selection active
     */
    val isSelectionActive: Boolean
        get() {
            // With no selected view there is no cursor to ask, so the answer is false.
            if (selectedTextView != null) {
                return selectedTextView!!.isCursorActive()
            }
            return false
        }

    /**
     * Gets the element.
     *
     * @return the element
     */
    val element: Element
        get() {
            // Throws if bindElement has not yet run.
            return flashElement
        }

    /**
     * Called when a selection handle moves. If the cursor has reached the end of the text, the
     * selection is carried on to the next selectable view.
     */
    override fun onSelectionHandleMoved(
        textView: SelectableTextView, startX: Int, startY: Int, endX: Int, endY: Int
    ) {
        // Makes the moved view the selected one and tells the custom listener, if any, through
        // onTextDeselected.
        selectTextView(textView)
        // Only when the cursor has reached the end of this view's text does the selection spill
        // into the next visible selectable view.
        if (textView.isCursorAtEnd()) {
            // Advance to the next selectable view
            val nextView = findNextSelectableView(textView)
            if (nextView != null) {
                // The cursor flag is cleared only when a next view exists; otherwise this view
                // keeps its cursor.
                textView.setCursorFlag(false)
                if (nextView is SelectableTextView) {
                    updateSelection(nextView, textView)
                } else if (nextView is ImageView) {
                    // Only the flashcard image is handled; any other ImageView returned as the
                    // next view is ignored.
                    if (flashcardImage != null && nextView.getId() == flashcardImage!!.id) {
                        highlightImageView?.visibility = VISIBLE
                        highlightImageView?.setBackgroundColor(selectionColor)

                        val html = textView.text.toString()

                        // Notify the listener for highlighting
                        val highlightInfo = HighlightInfo()
                        // The start offset is the raw cursor start, while the recorded text uses
                        // the ordered range; cursorSelection must not be null here.
                        val startOffset = textView.cursorSelection!!.start
                        val endOffset = textView.cursorSelection!!.end
                        highlightInfo.setStartOffsetValue(textView.cursorSelection!!.start)
                        val currentSelection = html.substring(
                            if (startOffset < endOffset) startOffset else endOffset,
                            if (endOffset > startOffset) endOffset else startOffset
                        )
                        highlightInfo.setPreviousHighlightText(currentSelection)
                        // The end offset is the full text length; for example a 40-character view
                        // gives 40 whatever the cursor end is.
                        highlightInfo.setEndOffsetValue(html.length)
                        highlightInfo.previousEndOffsetValue = textView.cursorSelection!!.end

                        if (textSelectionListener != null) {
                            textSelectionListener!!.highlightElement(flashElement, highlightInfo)
                        }

                        // After highlighting the image, try to find the next selectable view
                        val nextSelectableView = findNextSelectableView(rootLayout)
                        if (nextSelectableView != null) {
                            if (nextSelectableView is SelectableTextView) updateSelection(
                                nextSelectableView, null
                            )
                        } else {
                            // The chain ends when nothing selectable follows the image.
                            if (customViewHighlightListener != null) {
                                customViewHighlightListener!!.onTextSelected(
                                    this, selectedTextView
                                )
                            } else {
                                val position = elementViewHolder.adapterPosition
                                if (textSelectionListener != null) {
                                    textSelectionListener!!.canEditAt(position, 0, "")
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The cursor stopped inside this view, so the selection ends here and the range is
            // reported once.
            textView.setCursorFlag(false)
            val viewStartOffset = textView.cursorSelection!!.start
            val viewEndOffset = textView.cursorSelection!!.end
            // The handles can cross, so the offsets are ordered; start 18 and end 5 become 5 and
            // 18.
            val currentstartOffset =
                (if (viewStartOffset < viewEndOffset) viewStartOffset else viewEndOffset)
            val currentendOffset =
                (if (viewEndOffset > viewStartOffset) viewEndOffset else viewStartOffset)
            if (customViewHighlightListener != null) {
                customViewHighlightListener!!.onTextSelected(this, selectedTextView)
            } else {
                val position = elementViewHolder.adapterPosition
                val startOffset: Int
                var endOffset: Int

                startOffset = currentstartOffset
                endOffset = currentendOffset
                if (textSelectionListener != null) {
                    // canEditAt receives the adapter position, the ordered end offset and the text
                    // between the ordered offsets.
                    textSelectionListener!!.canEditAt(
                        position, endOffset, textView.text.toString()
                            .substring(startOffset, endOffset)
                    )
                }
            }
        }
    }

    /**
     * Update highlight details.
     *
     * @param highlight the highlight
     */
    fun updateHighlightDetails(highlight: CITHighlight) {
        // Nothing has been inflated into the root layout, so there is nothing to clear.
        if (flashcardRootLayout == null) {
            return
        }
        // Only direct children of the root layout are scanned; text views nested inside the header
        // row are not reached by this loop.
        for (i in 0 until flashcardRootLayout!!.childCount) {
            if (flashcardRootLayout!!.getChildAt(i) != null && flashcardRootLayout!!.getChildAt(i) is SelectableTextView) {
                val selectableTextView = flashcardRootLayout!!.getChildAt(i) as SelectableTextView
                val highlightDetail = elementViewHolder.removeHighlightDetail(selectableTextView, highlight)
                if (highlightDetail != null) {
                    selectableTextView.removeSelectionRange(
                        highlightDetail.startCharacterOffset, highlightDetail.endCharacterOffset
                    )
                }
                // Every direct text child is reset to the design's default selection colour and
                // the holder's theme mode, whether or not a detail matched.
                selectableTextView.defaultSelectionColor = ViewUtils.defaultSelectionColor(designType)
                selectableTextView.setThemeMode(elementViewHolder.getThemeMode())
            }
        }

        // The image frame padding and background are cleared only when the image's highlight tag
        // equals this highlight's id.
        if (clearImageHighlight(flashcardImage, highlight)) {
            frameImageContainer?.setPadding(0, 0, 0, 0)
            frameImageContainer?.background = null
        }
    }

    protected fun getHighlightIdAt(
        selectableTextView: SelectableTextView, startValue: Int, endValue: Int
    ): String? {
        // Text views carry a List<HighlightDetail> under highlight_tag, written by
        // applyHighlightToTextView; the cast depends on that.
        val details = selectableTextView.getTag(R.string.highlight_tag)
        var returnValue: String? = null
        var highlightDetails: List<HighlightDetail> = listOf()
        if (details != null) {
            highlightDetails = details as List<HighlightDetail>
        }
        // Only an exact offset match counts; if several details share the range, the id of the
        // last one in the list is returned.
        if (highlightDetails != null && highlightDetails.isNotEmpty()) {
            for (highlightDetail in highlightDetails) {
                if ((highlightDetail.startCharacterOffset == startValue) && (highlightDetail.endCharacterOffset == endValue)) {
                    returnValue = highlightDetail.highlightId
                }
            }
        }
        return returnValue
    }

    override fun onSelectionHandleStateChanged(
        selectableTextView: SelectableTextView,
        startX: Int,
        startY: Int,
        hasStartHandleMoved: Boolean
    ) {
        // Fires when a handle's state changes; cursorSelection must not be null. Offsets are
        // ordered so that the substring below gets a valid range.
        val viewStartOffset = selectableTextView.cursorSelection!!.start
        val viewEndOffset = selectableTextView.cursorSelection!!.end
        val currentstartOffset =
            (if (viewStartOffset < viewEndOffset) viewStartOffset else viewEndOffset)
        val currentEndOffset =
            (if (viewEndOffset > viewStartOffset) viewEndOffset else viewStartOffset)

        if (textSelectionListener != null) {
            // Passes the id of a stored highlight with exactly this range, or null, so the
            // listener can tell editing an existing highlight from a new selection.
            textSelectionListener!!.onTextSelected(
                getHighlightIdAt(selectableTextView, currentstartOffset, currentEndOffset),
                currentstartOffset,
                currentEndOffset,
                startX,
                startY,
                false,
                selectableTextView.text.toString()
                    .substring(currentstartOffset, currentEndOffset), hasStartHandleMoved
            )
        }
    }

    /**
     * Reset highlight state.
     */
    fun resetHighlightState() {
        // The image overlay is hidden even when the root layout is missing.
        highlightImageView?.visibility = GONE
        if (flashcardRootLayout == null) {
            return
        }
        for (i in 0 until flashcardRootLayout!!.childCount) {
            if ((flashcardRootLayout!!.getChildAt(i) != null) && (flashcardRootLayout!!.getChildAt(i) is SelectableTextView)) {
                // Text views still showing the current selection colour get their cursor flag set
                // again; a match skips the header check for that child.
                if ((flashcardRootLayout!!.getChildAt(i) as SelectableTextView).defaultSelectionColor == selectionColor) {
                    (flashcardRootLayout!!.getChildAt(i) as SelectableTextView).setCursorFlag(
                        true
                    )
                    continue
                }
            }
            // Header text views sit one level deeper inside linearHeader, so they are checked in a
            // nested loop with the same colour rule.
            if ((flashcardRootLayout!!.getChildAt(i) != null) && (flashcardRootLayout!!.getChildAt(
                    i
                ).getId() == R.id.linearHeader)
            ) {
                val linearHeader = flashcardRootLayout!!.getChildAt(i) as LinearLayout
                for (j in 0 until linearHeader.childCount) {
                    if ((linearHeader.getChildAt(j) != null) && (linearHeader.getChildAt(j) is SelectableTextView)) {
                        if ((linearHeader.getChildAt(j) as SelectableTextView).defaultSelectionColor == selectionColor) {
                            (linearHeader.getChildAt(j) as SelectableTextView).setCursorFlag(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Highlight children.
     *
     * @param viewGroup the view group
     */
    private fun highlightChildren(viewGroup: ViewGroup) {
        // Local to each recursion level, so dismissSelection can be called once for every group
        // level that highlighted at least one view.
        var lastActiveViewExists = false
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                highlightChildren(child)
            } else {
                // Hidden and gone views are skipped, so only what the user sees is selected.
                if (child.visibility == VISIBLE) {
                    if (child is ImageView && flashcardImage != null && child.id == flashcardImage!!.id) {
                        highlightImageView?.setBackgroundColor(selectionColor)
                        highlightImageView?.visibility = VISIBLE
                        // After the first target has opened the menu, the image is reported with
                        // an empty HighlightInfo and is not counted toward lastActiveViewExists.
                        if (highlightActive) {
                            if (textSelectionListener != null) {
                                textSelectionListener!!.highlightElement(
                                    flashElement, HighlightInfo()
                                )
                            }
                            continue
                        } else {
                            if (textSelectionListener != null) {
                                textSelectionListener!!.showSelectionMenu(
                                    flashElement, 0, 0, rawTouchX, rawTouchY, "", false, null
                                )
                            }
                            highlightActive = true
                        }
                        lastActiveViewExists = true
                    } else if (child is SelectableTextView) {
                        // Text views without a highlight config are left out of the whole-card
                        // selection.
                        if (child.highlightConfig == null) {
                            continue
                        }
                        child.defaultSelectionColor = ViewUtils.defaultSelectionColor(designType)
                        child.setThemeMode(elementViewHolder.getThemeMode())
                        // All caps is turned off while the span covering the whole text is added,
                        // then turned back on.
                        if (child.isAllCaps) {
                            child.setAllCaps(false)
                            child.addSelectionSpan(0, child.text.toString().length, false, false)
                            child.setAllCaps(true)
                        } else {
                            child.addSelectionSpan(0, child.text.toString().length, false, false)
                        }
                        // The backing element is read from the tag_element tag set during bind;
                        // any other tag type leaves it null.
                        var element: CITElement? = null
                        if (child.getTag(R.string.tag_element) is CITElement) element =
                            child.getTag(R.string.tag_element) as CITElement?
                        if (highlightActive) {
                            val highlightInfo = HighlightInfo()
                            highlightInfo.setStartOffsetValue(0)
                            highlightInfo.setEndOffsetValue(child.text.toString().length)
                            highlightInfo.setHighlightText(child.text.toString())
                            ViewUtils.applyTextToCitation(element, child)
                            if (textSelectionListener != null) {
                                textSelectionListener!!.highlightElement(element, highlightInfo)
                            }
                            continue
                        } else {
                            // For the first target, the element's count is set from the view's
                            // typeface style before the menu opens over the full text.
                            element?.setCount(ViewUtils.getTypefaceStyle(child))
                            if (textSelectionListener != null) {
                                textSelectionListener!!.showSelectionMenu(
                                    element,
                                    0,
                                    child.text.toString().length,
                                    rawTouchX,
                                    rawTouchY,
                                    child.text.toString(),
                                    false,
                                    child.text
                                )
                            }
                            highlightActive = true
                        }
                        lastActiveViewExists = true
                    }
                }
            }
        }
        // Once at least one target at this level was the first to open the menu, the selection is
        // dismissed.
        if (lastActiveViewExists) {
            if (textSelectionListener != null) {
                textSelectionListener!!.dismissSelection()
            }
        }
    }


    /**
     * Creates the highlight info.
     *
     * @param currenttouchX the touch x
     * @param currenttouchY the current touch y
     * @param txtView       the selectable text view
     * @return the highlight info
     */
    private fun createHighlightInfo(
        currenttouchX: Int,
        currenttouchY: Int,
        txtView: SelectableTextView
    ): HighlightInfo? {
        // The touch point is turned into a character offset; a negative offset means no character
        // was hit and the method returns null.
        val offset = txtView.getOffsetAtTouch(currenttouchX, currenttouchY)
        val highlightInfo = HighlightInfo()
        if (offset > -1) {
            // The initial selection is five characters long; offset 3 in a 20-character text gives
            // the range 3 to 8.
            var endoffset = offset + 5
            val length = txtView.text.length
            var startoffset = offset
            // Empty text gives the range 0 to 0 and starts no cursor.
            if (length == 0) {
                startoffset = 0
                endoffset = 0
            } else if (endoffset >= length) {
                endoffset = length - 1
                txtView.startCursor(startoffset, endoffset)
            } else {
                txtView.startCursor(startoffset, endoffset)
            }

            highlightInfo.setEndOffsetValue(endoffset)
            highlightInfo.setStartOffsetValue(startoffset)
            // The highlight text runs from the start of the text up to endoffset, not from
            // startoffset; for 3 to 8 it holds characters 0 to 8.
            val text = txtView.text.toString().substring(0, endoffset)
            highlightInfo.setHighlightText(text)
            return highlightInfo
        }
        // A null result makes updateSelection skip the previous-selection fields and pass null to
        // highlightElement.
        return null
    }

    /**
     * Select text view.
     *
     * @param textView the selectable text view
     */
    private fun selectTextView(textView: SelectableTextView) {
        // Later calls that read the current selection, such as isSelectionActive and the
        // end-of-chain listener calls, use the view stored here.
        selectedTextView = textView
        if (customViewHighlightListener != null) {
            customViewHighlightListener!!.onTextDeselected(textView)
        }
    }

    /**
     * Clear highlight.
     *
     * @param imageView the image view
     * @param highlight the highlight
     * @return true, if successful
     */
    private fun clearImageHighlight(imageView: ImageView?, highlight: CITHighlight?): Boolean {
        // The image's highlight_tag holds the highlight id as a String, written by
        // applyHighlightToChildren.
        val imagetag = imageView?.getTag(R.string.highlight_tag)

        val strImageTag = imagetag as? String

        val highlightId = highlight?.id
        // Kotlin's nullable equals counts two nulls as equal, so an untagged image matches a
        // highlight whose id is null.
        if (strImageTag.equals(highlightId, ignoreCase = false)) {
            imageView?.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }

    /**
     * Find next selectable view.
     *
     */
    private fun findNextSelectableView(currentView: View?): View? {
        // Returns the first visible target after currentView among the root layout's direct
        // children: a header text view, the flashcard image in place of rootLayout, or a text
        // view.
        if (flashcardRootLayout == null) {
            return null
        }

        // An unknown or null currentView gives -1, so the scan starts at child 0.
        val currentViewIndex = flashcardRootLayout!!.indexOfChild(currentView)

        // Check if currentView is the last child in the flashcardRootLayout
        if (currentViewIndex < flashcardRootLayout!!.childCount - 1) {
            for (i in currentViewIndex + 1 until flashcardRootLayout!!.childCount) {
                val nextView = flashcardRootLayout!!.getChildAt(i)
                if (nextView.visibility == VISIBLE) {
                    // The header row is searched from the child after currentView, or from its
                    // first child when currentView is not inside it; with no visible text view
                    // there, the outer scan moves on.
                    if ((linearHeader != null) && (nextView.id == linearHeader!!.id)) {
                        // Handle views inside the linearHeader
                        if (linearHeader != null) {
                            for (j in linearHeader!!.indexOfChild(currentView) + 1 until linearHeader!!.childCount) {
                                val linearChildView = linearHeader!!.getChildAt(j)
                                if (linearChildView.visibility == VISIBLE && linearChildView is SelectableTextView) {
                                    return linearChildView
                                }
                            }
                        }
                    } else if (nextView.id == rootLayout.id) {
                        return flashcardImage
                    } else if (nextView is SelectableTextView) {
                        return nextView
                    }
                }
            }
        }
        return null
    }

    /**
     * Update selection.
     *
     * @param selectableTextView  the selectable text view
     * @param selectableTextView2 the previously selected text view
     */
    private fun updateSelection(
        selectableTextView: SelectableTextView, selectableTextView2: SelectableTextView?
    ) {
        // The next view takes the colour of the selection being carried forward and the holder's
        // theme mode.
        selectableTextView.defaultSelectionColor = selectionColor
        selectableTextView.setThemeMode(elementViewHolder.getThemeMode())
        // Asking for the offset at local point (0, 0) starts a new five-character cursor near the
        // beginning of the next view.
        val highlightInfo = createHighlightInfo(0, 0, selectableTextView)
        selectTextView(selectableTextView)

        // The previous view's selected text is recorded only when a new range was created; its
        // cursorSelection must not be null.
        if ((selectableTextView2 != null) && (highlightInfo != null)) {
            val curHighLightText = selectableTextView2.text.toString()
                .substring(
                    minOf(selectableTextView2.cursorSelection!!.start, selectableTextView2.cursorSelection!!.end),
                    maxOf(selectableTextView2.cursorSelection!!.start, selectableTextView2.cursorSelection!!.end)
                )
            highlightInfo.setPreviousHighlightText(curHighLightText)
        }

        // The previous view's raw cursor end is recorded so the listener can join the two parts.
        if (selectableTextView2 != null) {
            val cursorSelection = selectableTextView2.cursorSelection
            if ((cursorSelection != null) && (highlightInfo != null)) {
                highlightInfo.previousEndOffsetValue = cursorSelection.end
            }
        }

        // The result of applyTextToCitation is sent to highlightElement, so the listener receives
        // the element prepared from the text view.
        val element = ViewUtils.applyTextToCitation(
            selectableTextView.getTag(R.string.tag_element) as? CITElement,
            selectableTextView
        )

        if (textSelectionListener != null) {
            textSelectionListener!!.highlightElement(element, highlightInfo)
        }
    }

    /**
     * Apply highlight.
     *
     * @param highlight              the highlight
     * @param selectedResourceIds    the resource ids covered by the highlight
     * @param selectableTextView     the selectable text view
     * @param selectableTextViewName the resource id of the selectable text view
     * @return true, if successful
     */
    private fun applyHighlightToTextView(
        highlight: CITHighlight, selectedResourceIds: List<String>,
        selectableTextView: SelectableTextView, selectableTextViewName: String
    ): Boolean {
        var highlightNeeded = false
        // The span colour comes from the highlight, the design variant and this view's themeMode
        // field; the cursor flag is cleared so no cursor shows over a stored highlight.
        selectableTextView.defaultSelectionColor = ViewUtils.getHighlightColor(
            highlight, designType, themeMode
        )
        selectableTextView.setThemeMode(themeMode)
        selectableTextView.setCursorFlag(false)

        // The list is read in reverse order, so the first entry marks the view where the
        // highlight's start offset applies and the last entry marks the view where its end offset
        // applies.
        val lastResourceId =
            selectedResourceIds[0] // Last resource id is the first element in the list
        val firstResourceId =
            selectedResourceIds[selectedResourceIds.size - 1] // First resource id is the last element in the list
        // The highlight lies in one view, so only startOffsetValue to endOffsetValue is coloured;
        // the second argument to addSelectionSpan is a length, for example 30 - 10 = 20.
        if (selectableTextViewName.equals(lastResourceId, ignoreCase = true) &&
                selectableTextViewName.equals(firstResourceId, ignoreCase = true)
            ) {
            selectableTextView.removeSelectionRange(
                highlight.startOffsetValue, highlight.endOffsetValue
            )
            selectableTextView.addSelectionSpan(
                highlight.startOffsetValue,
                highlight.endOffsetValue - highlight.startOffsetValue,
                highlight.isNoteAdded,
                false
            )
            highlightNeeded = true
        } else {
            // This branch covers the view named by the first entry and any middle view; the
            // remaining case is the view named only by the last entry.
            if (selectableTextViewName.equals(lastResourceId, ignoreCase = true) || !selectableTextViewName.equals(
                    firstResourceId, ignoreCase = true
                )
            ) {
                // Inside this branch, a match with either id means the view is the first entry's
                // view, coloured from startOffsetValue to the end of its text.
                if (selectableTextViewName.equals(lastResourceId, ignoreCase = true) || selectableTextViewName.equals(
                        firstResourceId, ignoreCase = true
                    )
                ) { // In case of Cross Column Highlight, apply the selection from start to end
                    selectableTextView.removeSelectionRange(
                        highlight.startOffsetValue, selectableTextView.text.length
                    )
                    selectableTextView.addSelectionSpan(
                        highlight.startOffsetValue,
                        selectableTextView.text.length - highlight.startOffsetValue,
                        false,
                        false
                    )
                } else { // In case of cross chapter, apply the selection from start to end
                    // A middle view is coloured from 0 to the end of its text.
                    selectableTextView.removeSelectionRange(0, selectableTextView.text.length)
                    selectableTextView.addSelectionSpan(0, selectableTextView.text.length, false, false)
                }
            } else {
                // The last entry's view is coloured from 0 to endOffsetValue, for example 0 to 15,
                // with the note flag taken from the highlight.
                selectableTextView.removeSelectionRange(0, highlight.endOffsetValue)
                selectableTextView.addSelectionSpan(
                    0,
                    highlight.endOffsetValue,
                    highlight.isNoteAdded,
                    false
                )
                highlightNeeded = true
            }
        }

        // The view's detail list is rebuilt under highlight_tag, which getHighlightIdAt and
        // updateHighlightDetails read later.
        selectableTextView.setTag(
            R.string.highlight_tag, ElementViewHolder.updateHighlightDetails(
                selectableTextView,
                highlight, designType, themeMode
            )
        )
        // True only for the single-view case and the last entry's view; the view named by the
        // first entry and middle views return false.
        return highlightNeeded
    }

    /**
     * Apply highlight to children.
     *
     * @param viewGroup the view group
     * @param highlight the highlight
     */
    private fun applyHighlightToChildren(viewGroup: ViewGroup?, highlight: CITHighlight) {
        if (viewGroup == null) {
            return
        }

        // Built only when note bars are enabled and the holder has a super container; otherwise it
        // stays null and null is passed to the indicator call.
        var layout: ViewHierarchyInfo?
        for (i in 0 until viewGroup.childCount) {
            if (viewGroup.getChildAt(i) is ViewGroup) {
                applyHighlightToChildren(viewGroup.getChildAt(i) as ViewGroup, highlight)
            } else {
                // Each leaf view is checked against every non-null resource id in the highlight,
                // so one view can receive several matches.
                for (resourceId in highlight.selectedResourceIds) {
                    if (resourceId == null) {
                        continue
                    }
                    // The image matches when the flashcard's label equals the resource id, not
                    // through an id of the image view itself.
                    if ((viewGroup.getChildAt(i) is ImageView) && (flashcardImage != null) && (viewGroup.getChildAt(
                            i
                        ).id == flashcardImage!!.id) && (flashElement.getLabel() != null) && (flashElement.getLabel() == resourceId)
                    ) {
                        // A 12-pixel padding in the highlight colour draws a frame around the
                        // image.
                        frameImageContainer?.setPadding(12, 12, 12, 12)
                        frameImageContainer?.setBackgroundColor(
                            ViewUtils.getHighlightColor(
                                highlight, this.designType, this.themeMode
                            )
                        )
                        flashcardImage?.setTag(R.string.highlight_tag, highlight.id)
                        // A note bar needs the frame's position and height within the root layout,
                        // so they are measured before the indicator is placed.
                        if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded) {

                            val pair = ViewUtils.getVisibleChildPosition(
                                flashcardRootLayout, frameImageContainer
                            )
                            val verticalPosition = pair.first
                            val colHeight = pair.second
                            // ViewHierarchyInfo is built only when a super container exists;
                            // otherwise a null layout reaches showImageNoteIndicator.
                            layout = elementViewHolder.getSuperContainer()?.let { superContainer ->
                                ViewHierarchyInfo(
                                    superContainer,
                                    frameImageContainer,
                                    viewGroup.getChildAt(i) as ImageView,
                                    colHeight,
                                    verticalPosition,
                                    backgroundLayout
                                )
                            }

                            elementViewHolder.showImageNoteIndicator(highlight, layout, resourceId)
                        }
                    } else if (viewGroup.getChildAt(i) is SelectableTextView) {
                        // Text views match through label2 of the CITElement stored under
                        // tag_element; views without such an element are skipped.
                        val selectableTextView = viewGroup.getChildAt(i) as SelectableTextView
                        val selectableTextViewTag = selectableTextView.getTag(R.string.tag_element)
                        var element: CITElement? = null
                        if (selectableTextViewTag is CITElement) {
                            element =
                                selectableTextView.getTag(R.string.tag_element) as CITElement
                        }
                        val elementResourceId = element?.getLabel2()
                        // The element's resource id is passed as the view name, so
                        // applyHighlightToTextView compares it with the first and last ids of the
                        // highlight.
                        if ((element != null) && (elementResourceId != null) && (elementResourceId == resourceId)) {
                            val selectedResourceIds = highlight.getSelectedResourceIds()
                            applyHighlightToTextView(
                                highlight, selectedResourceIds,
                                selectableTextView, elementResourceId
                            )
                            // Text note bars are anchored to the text view itself, with no frame
                            // and zero position and height.
                            if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded) {
                                layout = elementViewHolder.getSuperContainer()?.let { superContainer ->
                                    ViewHierarchyInfo(
                                        superContainer, null, selectableTextView, 0, 0, null
                                    )
                                }
                                elementViewHolder.showTextNoteIndicator(highlight, layout, elementResourceId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inits the views.
     */
    private fun initViews() {
        // The layout is attached to this view, so the findViewById calls below resolve its
        // children.
        LayoutInflater.from(context).inflate(R.layout.page_row_flashcard, this, true)

        // Header, caption and credit use LinkMovementMethod so links in their text can be tapped.
        header1Text = findViewById(R.id.header1)
        header1Text?.movementMethod = LinkMovementMethod.getInstance()
        header2Text = findViewById(R.id.header2)
        header2Text?.movementMethod = LinkMovementMethod.getInstance()
        captionText = findViewById(R.id.caption)
        captionText?.movementMethod = LinkMovementMethod.getInstance()
        creditText = findViewById(R.id.credit)
        creditText?.movementMethod = LinkMovementMethod.getInstance()

        flashcardImage = findViewById(R.id.flashcard_image)
        overlayImage = findViewById(R.id.iv_interactive_overlay)
        rootLayout = findViewById(R.id.root_image)

        highlightImageView = findViewById(R.id.viewHighlightImage)
        frameImageContainer = findViewById(R.id.frameImageViewHolder)
        flashcardRootLayout = findViewById(R.id.flashcardRootLayout)
        backgroundLayout = findViewById(R.id.backgroundLayout)
        // Gives the image container its focus background.
        ViewUtils.setFocusBackground(context, rootLayout, R.drawable.flashcard_focus)
        pageNumberText = findViewById(R.id.tv_page_number)
        linearHeader = findViewById(R.id.linearHeader)
    }

    /**
     * Sets the default color and listener. This method is responsible for applying the highlighting color, and
     * setting the selection, appdesigntype, highlighting colormode and elementType  for controlling the number of
     * possible highlights allowed
     *
     * @param selectableTextView the particular selectable view
     */
    private fun setDefaultColorAndListener(selectableTextView: SelectableTextView?) {
        // A null view is ignored, so children missing from the layout are skipped.
        if (selectableTextView != null) {
            selectableTextView.defaultSelectionColor = ViewUtils.defaultSelectionColor(designType)
            selectableTextView.setThemeMode(elementViewHolder.getThemeMode())
            // This view handles touch, click, long-click and cursor callbacks for every text
            // child; onTouch records the coordinates the other handlers rely on.
            selectableTextView.setOnLongClickListener(this)
            selectableTextView.setOnClickListener(this)
            selectableTextView.setOnTouchListener(this)
            selectableTextView.setOnCursorStateChangedListener(this)
            selectableTextView.setAppDesignType(designType)
            selectableTextView.setHighlightConfig(highlightConfig)
            selectableTextView.setElemetType(elementViewHolder.getLayoutType())
        }
    }

    /**
     * Load back image.
     */
    private fun loadFlashcardImage() {
        // The back text is used as the image URL; an empty value is filled from the study tool
        // listener below.
        if (!TextUtils.isEmpty(flashElement.getBackText())) {
            // A placeholder shows while loading; with cacheOnly true, an image missing from the
            // cache fails instead of downloading.
            Glide.with(context).load(flashElement.getBackText()).onlyRetrieveFromCache(cacheOnly)
                .placeholder(R.drawable.img_placeholder_thumbnail).also { requestBuilder ->
                    if (flashcardImage != null) {
                        requestBuilder.listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Notify the listener that the image is ready
                                if (textSelectionListener != null) {
                                    // The dialog callback and overlay tint run only after the
                                    // image resource is ready.
                                    textSelectionListener!!.showDialog(elementViewHolder)
                                }
                                overlayImage = ViewUtils.tintImageView(overlayImage)
                                // Returning false lets Glide put the drawable into the image view.
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.ALL).timeout(10000).into(flashcardImage!!)

                        // The request waits up to 10000 ms, caches on disk, and the image view is
                        // shown and tagged with its source URL.
                        flashcardImage!!.visibility = VISIBLE
                        flashcardImage!!.setTag(
                            R.string.img_src,
                            flashElement.getBackText()
                        )
                    }
                }
        } else {
            // The URL comes from the study tool listener; a null listener or a blank answer shows
            // the placeholder instead.
            val url = elementViewHolder.studyToolListener?.getElementText(flashElement)
            if (!url.isNullOrBlank()) {
                flashElement.setBackText(url)
                // The back text is non-blank after setBackText, so this recursive call takes the
                // Glide branch and does not recurse again.
                loadFlashcardImage()
                flashcardImage?.setTag(R.string.img_src, url)
            } else {
                // Without a URL, the placeholder is shown and no request is made.
                flashcardImage?.setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    /**
     * On image click. Notifies the element listener of the holder.
     *
     * @param view the View
     */
    private fun onImageClick(view: View) {
        // Image, overlay and root clicks all report the same flashcard element to the study tool
        // listener.
        elementViewHolder.studyToolListener?.onElementClicked(flashElement)
    }

    /**
     * On overlay click. Notifies the element listener of the holder.
     *
     * @param view the View
     */
    private fun onOverlayClick(view: View) {
        elementViewHolder.studyToolListener?.onElementClicked(flashElement)
    }

    /**
     * On Click of flashcard
     *
     * @param v: the view
     */
    private fun onRootClick(v: View) {
        elementViewHolder.studyToolListener?.onElementClicked(flashElement)
    }

    /**
     * Sets the all caps value.
     *
     * @param isAllCaps the new all caps value
     */
    fun setAllCapsValue(isAllCaps: Boolean) {
        this.allCapsValue = isAllCaps
    }

    /**
     * Sets the app design type.
     *
     * @param designType the new app design type
     */
    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    /**
     * Sets the custom view highlight listener.
     *
     * @param customViewHighlightListener the new custom view highlight listener
     */
    fun setCustomViewHighlightListener(customViewHighlightListener: TextSelectionListener) {
        this.customViewHighlightListener = customViewHighlightListener
    }

    /**
     * Sets the highlight config.
     *
     * @param highlightConfig the new highlight config
     */
    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }


    /**
     * Sets the line spacing increase. This method needs to be called everytime the holder needs to be rebound.
     */
    fun setLineSpacing(lineSpacing: Float) {
        context?.let {
            ViewUtils.scaleLineSpacing(it, header1Text, lineSpacing)
            ViewUtils.scaleLineSpacing(it, header2Text, lineSpacing)
            ViewUtils.scaleLineSpacing(it, captionText, lineSpacing)
            ViewUtils.scaleLineSpacing(it, creditText, lineSpacing)
        }
    }


    /**
     * Sets the text selection listerner.
     *
     * @param textSelectionListerner the new text selection listerner
     */
    fun setTextSelectionListerner(textSelectionListerner: SelectionActionListener) {
        textSelectionListener = textSelectionListerner
    }

    /**
     * Sets the theme mode.
     *
     * @param themeMode the new theme mode
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    /**
     * Bind page number.
     */
    fun bindPageNumber(citPageNumber: CitPageNumber) {
        val pageNumber = flashElement.getLabel2()
        elementViewHolder.applyCitPageNumber(pageNumber, flashElement.getTags(), citPageNumber, pageNumberText)
    }

    /**
     * Bind element. Bind the data to the UI
     *
     * @param element            the flashcard element
     * @param enableAnnotation   whether annotations are enabled
     * @param scaleValue         the font scale
     * @param isFromSenseOfPlace whether the element is shown from sense of place
     */
    fun bindElement(
        element: Element, enableAnnotation: Boolean, scaleValue: Float,
        isFromSenseOfPlace: Boolean
    ) {
        // Bind state is copied first so loadFlashcardImage, applyScale and the selection handlers
        // read this bind's values.
        cacheOnly = elementViewHolder.isCacheOnly()
        this.scaleValue = scaleValue
        // The annotation flag is stored in allCaps, which gates advanceHighlight and onLongClick.
        allCaps = enableAnnotation
        this.isFromSenseOfPlace = isFromSenseOfPlace
        // A non-Flashcard element throws ClassCastException here.
        flashElement = element as Flashcard
        // The flashcard's label2 is the resource id tag on this view, and it is also set as alt
        // text on each shown text child.
        setTag(R.string.resource_id, flashElement.getLabel2())

        // The first card becomes header1 and the second becomes header2; a card that is not Text
        // or has blank text hides its header.
        if (flashElement.getCards() != null && flashElement.getCards().size > 0) {
            val textObject1 = flashElement.getCards()[0]
            val header1 = textObject1 as? Text
            if ((header1 != null) && !header1.getText().isNullOrBlank()) {
                header1Text?.visibility = VISIBLE
                header1.setAltText(flashElement.getLabel2())
                elementViewHolder.bindTextWithMath(context, header1, header1Text)
                header1Text?.setTag(R.string.tag_element, header1)
                header1Text?.setResourceId(header1.getLabel2())
            } else {
                header1Text?.visibility = GONE
            }

            // header2Text's visibility is set only when a second card exists.
            if (flashElement.getCards().size > 1) {
                val textObject2 = flashElement.getCards()[1]
                val header2 = textObject2 as? Text
                if ((header2 != null) && !header2.getText().isNullOrBlank()) {
                    header2Text?.visibility = VISIBLE
                    header2.setAltText(flashElement.getLabel2())

                    elementViewHolder.bindTextWithMath(context, header2, header2Text)
                    header2Text?.setTag(R.string.tag_element, header2)
                    header2Text?.setResourceId(header2.getLabel2())
                } else {
                    header2Text?.visibility = GONE
                }
            }
            // The header row is tagged with the flashcard's locked state.
            linearHeader?.setTag(
                R.string.is_single_h4_tag, flashElement.isLocked()
            )
        } else {
            header1Text?.visibility = GONE
            header2Text?.visibility = GONE
        }

        // The image carries the flashcard as its element, while the text views carry their own
        // Text elements.
        flashcardImage?.setTag(R.string.tag_element, flashElement)
        // load image
        loadFlashcardImage()
        // The element style is applied to the root layout after the image request starts.
        elementViewHolder.bindElementStyle(flashcardRootLayout, element)

        // Flashcard Image Click
        flashcardImage?.setOnClickListener { v: View -> onImageClick(v) }
        overlayImage?.setOnClickListener { v: View -> onOverlayClick(v) }
        rootLayout.setOnClickListener { v: View -> onRootClick(v) }

        // The front image field supplies the caption text and the back image field supplies the
        // credit text; each is shown only when it is Text with non-blank content.
        if (flashElement.getFrontImage() is Text && !(flashElement.getFrontImage() as Text).getText().isNullOrBlank()) {
            val caption = flashElement.getFrontImage() as? Text
            captionText?.visibility = VISIBLE
            elementViewHolder.bindTextWithMath(context, caption, captionText)
            captionText?.setTag(R.string.tag_element, caption)
            captionText?.setResourceId(caption?.getLabel2())
            caption?.setAltText(flashElement.getLabel2())
        } else {
            captionText?.visibility = GONE
        }

        if (flashElement.getBackImage() is Text && !(flashElement.getBackImage() as Text).getText().isNullOrBlank()) {
            val credit = flashElement.getBackImage() as? Text
            creditText?.visibility = VISIBLE
            elementViewHolder.bindTextWithMath(context, credit, creditText)
            creditText?.setTag(R.string.tag_element, credit)
            creditText?.setResourceId(credit?.getLabel2())
            credit?.setAltText(flashElement.getLabel2())
        } else {
            creditText?.visibility = GONE
        }

        // Setting content description for flashcard
        var accessibilityText = context?.getString(R.string.cite_accessibility_flashcard)
        // A missing string resource falls back to an empty accessibility label.
        if (accessibilityText == null) {
            accessibilityText = ""
        }
        elementViewHolder.setAccessibilityLabels(
            flashElement.getCards(), accessibilityText,
            rootLayout, overlayImage
        )

        // Without the global state feature, the image frame padding is removed; onClick also
        // returns early in that case.
        if (!GlobalState.isEnabled()) {
            frameImageContainer?.setPadding(0, 0, 0, 0)
        }

        // The page number stays hidden after each bind.
        pageNumberText?.visibility = GONE

        // Listeners and colours are applied last, so setAppDesignType and setHighlightConfig must
        // be called before bindElement for their values to reach the text views.
        setDefaultColorAndListener(header1Text)
        setDefaultColorAndListener(header2Text)
        setDefaultColorAndListener(captionText)
        setDefaultColorAndListener(creditText)
        flashcardImage?.setOnLongClickListener(this)
        flashcardImage?.setOnTouchListener(this)
    }

    /**
     * Applies the font scale to the UI element
     */
     fun applyScale() {
        // The default scale of 0 passes this check, so scaling runs even before a bind.
        if (scaleValue > -1) {
            ViewUtils.scaleViewText(header1Text, scaleValue, isFromSenseOfPlace)
            ViewUtils.scaleViewText(header2Text, scaleValue, isFromSenseOfPlace)
            ViewUtils.scaleViewText(captionText, scaleValue, isFromSenseOfPlace)
            ViewUtils.scaleViewText(creditText, scaleValue, isFromSenseOfPlace)
            ViewUtils.scaleViewText(pageNumberText, scaleValue, isFromSenseOfPlace)
        }
    }

    /**
     * On click.
     *
     * @param v the v
     */
    override fun onClick(v: View) {
        // Taps on text do nothing unless the global state feature is on.
        if (!GlobalState.isEnabled()) {
            return
        }

        if (v is SelectableTextView) {
            val view = v
            view.highlightColor = Color.TRANSPARENT
            // The tap position comes from the last onTouch, which runs before the click fires on
            // the same gesture.
            val position = view.getOffsetForCoordinate(touchX, touchY)
            val selectedRangeSelection = view.getSelectionAt(position)
            val foundWithin = selectedRangeSelection.offsetInSelection(position)
            if (view.isWordHighlighted(view.text, position)) {
                return
            }
            // A tap inside a stored range shows that highlight's definition; a tap outside turns
            // the selection off.
            if (foundWithin) {
                val startOffset =
                    (if (selectedRangeSelection.start < selectedRangeSelection.end) selectedRangeSelection.start else selectedRangeSelection.end)
                val endOffset =
                    (if (selectedRangeSelection.end > selectedRangeSelection.start) selectedRangeSelection.end else selectedRangeSelection.start)
                val selectionColor = ViewUtils.defaultSelectionColor(designType)
                // Ranges in a colour other than the design's default selection colour pass true to
                // showDefinition; ranges in the default colour pass false.
                if (view.getSelectionColor(startOffset, endOffset) != selectionColor) {
                    if (textSelectionListener != null) {
                        textSelectionListener!!.showDefinition(
                            getHighlightIdAt(view, startOffset, endOffset), rawTouchX, rawTouchY, true,
                            view.text.toString()
                            .substring(startOffset, endOffset))
                    }
                } else {
                    if (textSelectionListener != null) {
                        textSelectionListener!!.showDefinition(
                            getHighlightIdAt(view, startOffset, endOffset), rawTouchX, rawTouchY, false,
                            view.text.toString()
                                .substring(startOffset, endOffset)
                        )
                    }
                }

                // With note bars on, the tapped highlight's id and the adapter position are also
                // reported through onLabelChosen.
                if (VerticalBarDrawer.isEnabled()) {
                    val highlightId = getHighlightIdAt(view, startOffset, endOffset)
                    val position1 = elementViewHolder.adapterPosition
                    textSelectionListener?.onLabelChosen(position1, highlightId)
                }
            } else {
                textSelectionListener?.setSelectionActive(false)
            }
        }
    }

    /**
     * On long click.
     *
     * @param v the view
     * @return true, if successful
     */
    override fun onLongClick(v: View): Boolean {
        // A long press during a pinch is not consumed, so the zoom gesture continues.
        if (PinchZoomDetector.isPinching()) {
            return false
        }
        // With annotations disabled, the long press returns false and starts no selection.
        if (!allCaps) {
            return false
        }
        // The listener learns a selection is active before the pressed view is examined.
        textSelectionListener?.setSelectionActive(true)
        if (v is SelectableTextView) {
            val textView = v
            val position = textView.getOffsetForCoordinate(touchX, touchY)
            val selectedRangeSelection = textView.getSelectionAt(position)
            val foundWithin = selectedRangeSelection.offsetInSelection(position)
            if (textView.isWordHighlighted(textView.text, position)) {
                return false
            }
            val element = textView.getTag(R.string.tag_element) as? CITElement
            // A press inside a stored range consumes the event when the holder supports
            // highlights, and copyElement runs only for details that are not instructor notes.
            if (foundWithin) {
                if (elementViewHolder.supportsHighlights()) {
                    val startOffset =
                        (if (selectedRangeSelection.start < selectedRangeSelection.end) selectedRangeSelection.start else selectedRangeSelection.end)
                    val endOffset =
                        (if (selectedRangeSelection.end > selectedRangeSelection.start) selectedRangeSelection.end else selectedRangeSelection.start)
                    val highlightDetail =
                        elementViewHolder.getHighlightDetailAt(textView, startOffset, endOffset)

                    if ((highlightDetail != null) && !highlightDetail.isInstructorNote) {
                        if (textSelectionListener != null) {
                            textSelectionListener!!.copyElement(
                                elementViewHolder.getElement(),
                                highlightDetail.highlightId
                            )
                            return true
                        }
                    }
                    // Inside a range no new selection is started, whether or not a detail was
                    // found.
                    return true
                }
            }

            // A press outside any range starts a five-character selection at the touch point in
            // the design's default selection colour.
            if ((element != null) && allCaps) {
                selectionColor = ViewUtils.defaultSelectionColor(designType)
                textView.defaultSelectionColor = selectionColor
                textView.setThemeMode(elementViewHolder.getThemeMode())
                createHighlightInfo(touchX, touchY, textView)
                val startOffset = textView.cursorSelection!!.start
                val endOffset = textView.cursorSelection!!.end
                val currentstartOffset = (if (startOffset < endOffset) startOffset else endOffset)
                val currentendOffset = (if (endOffset > startOffset) endOffset else startOffset)
                element.setCount(ViewUtils.getTypefaceStyle(textView))
                if (textSelectionListener != null) {
                    // The menu receives ordered offsets plus the text between the cursor's start
                    // and end.
                    textSelectionListener!!.showSelectionMenu(
                        element,
                        currentstartOffset,
                        currentendOffset,
                        rawTouchX,
                        rawTouchY,
                        textView.text.toString().substring(startOffset, endOffset),
                        true, textView.text
                    )
                }
                // Update the selected text view
                selectTextView(textView)
            }
        } else if (v is ImageView) {
            // A highlighted image opens its definition using the id stored in its tag, only when
            // the global state feature is on.
            if ((v.getTag(R.string.highlight_tag) is String) && GlobalState.isEnabled()) {
                val highlightid = v.getTag(R.string.highlight_tag) as String
                textSelectionListener?.showDefinition(highlightid, rawTouchX, rawTouchY, true, "")
            } else {
                // An unhighlighted image selects every visible target in the card; highlightActive
                // is cleared afterwards for the next long press.
                selectionColor = ViewUtils.defaultSelectionColor(designType)
                highlightChildren(this)
                highlightActive = false
            }
        }
        return true
    }


    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Both local and screen coordinates are saved for the click and long-click handlers that
        // follow.
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        // Returning false leaves the event unconsumed, so click, long-click and text handling
        // still run.
        return false
    }

    fun applyTextHighlight(highlightText: String) {
        // The search term is marked in the header, caption and credit texts, not in the page
        // number.
        elementViewHolder.highlightSearchTerm(header1Text, highlightText)
        elementViewHolder.highlightSearchTerm(header2Text, highlightText)
        elementViewHolder.highlightSearchTerm(captionText, highlightText)
        elementViewHolder.highlightSearchTerm(creditText, highlightText)
    }
}
