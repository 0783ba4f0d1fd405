/*
 * Renders one UCAElement as up to four selectable text views (two headers, a caption and a source)
 * plus a Glide-loaded thumbnail, and runs text selection and the display of saved highlights
 * across them. bind must run first. It stores the ElementViewHolder and the element, and it fills
 * or hides each text view. It also makes this view the listener of the four text views and, for
 * long-click and touch, of the image, copying designType and highlightConfig into the text views
 * at that moment. onTouch records coordinates that the later onClick and onLongClick of the same
 * gesture read. A long press starts a cursor, and onSelectionHandleMoved carries it from view to
 * view through findNextSelectableView, reporting each step to the TextSelectionListener.
 * applyHighlight and updateHighlights add and remove a saved CITHighlight by matching resource ids
 * against view tags.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.UCAElement
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import app.model3.CitPageNumber
import app.content.view.CiteConstants as ColorDefaults
import app.content.view.PinchZoomDetector as DeviceChecker
import cite.reader.GlobalState as FeatureGate
import gl.CursorStateListener as OnCursorStateChangedListener
import app.pagerow.UcaLayoutBinding
import app.design.DesignVariant as DesignType
import app.highlight.VerticalBarDrawer as NoteFeature
import chatbot.listeners.TextSelectionListener as CustomViewHighlightListener
import chatbot.listeners.ElementLookup
import app.highlight2.ViewHierarchyInfo as NoteIndicator
import app.selection.SelectionActionListener as TextSelectionListener

/**
 * Implements the click, long-click, touch and cursor-state callbacks itself. bind registers this
 * same instance on its child views, so in each callback the v argument is the child that was
 * touched, not this layout.
 */
class UcaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener,
    View.OnTouchListener, OnCursorStateChangedListener {

    /**
     * Inflated with attachToParent true, so the layout's children become children of this
     * LinearLayout during construction, before any bind call.
     */
    private val binding: UcaLayoutBinding = UcaLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set only by bind with a non-null element. getElement throws until then, and a bind with a
     * null element keeps the previous one.
     */
    private var element: UCAElement? = null
    /**
     * Supplies theme mode, the note indicator container, highlight detail lookups and the adapter
     * position. Where it is null, theme mode falls back to 1 and the holder-based callbacks are
     * skipped.
     */
    private var viewHolder: ElementViewHolder? = null
    private var listener: TextSelectionListener? = null
    private var parseListener: ElementLookup? = null

    /**
     * View-local coordinates from the last onTouch. onClick and onLongClick carry no position, so
     * they map these to a text offset.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates from the same event, passed to the listener's menus and definitions.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0

    /**
     * Defaults to false, so onLongClick returns false and applySelectionColor does nothing until
     * setLongClickEnabled(true).
     */
    private var longClickEnabled = false
    /**
     * Colour of the selection in progress. A long press resets it to the design's default, and
     * applySelectionColor and findAndHighlightElement replace it. clearSelections treats every
     * text view whose default selection colour equals this value as part of the selection.
     */
    private var selectionColor: Int = 0
    private var customHighlightListener: CustomViewHighlightListener? = null
    private var themeMode = 0

    /**
     * True once applyHighlightsRecursive has opened the selection menu in the current pass; later
     * items are then only added through highlightElement. onLongClick sets it back to false after
     * the pass.
     */
    private var highlightAdded = false

    /**
     * Text view whose cursor is in use. It is set by setActiveTextView and
     * findAndHighlightElement, cleared by applyHighlight, and read by hasActiveSelection and by
     * the custom listener's onTextSelected.
     */
    private var activeTextView: SelectableTextView? = null
    /**
     * applyLineScale acts only when this is above -1; the default of 0 passes.
     */
    private var scaleValue = 0f
    private var scaleFlag = false
    /**
     * Taken from viewHolder.isCacheOnly() in bind and passed to Glide's onlyRetrieveFromCache, so
     * when true the thumbnail is loaded only from cache.
     */
    private var shouldDisableNetwork = false
    /**
     * Chooses the default selection colour and the highlight colours through ViewUtils. Text views
     * receive a copy at bind.
     */
    private var designType: DesignType = DesignType.DESIGN_1

    init {
        selectionColor = ColorDefaults.colorSkyBlue
    }

    /**
     * Copied into each text view by setDefaultColorAndListener during bind, so it must be set
     * before bind to reach them. applyHighlightsRecursive skips text views whose own config is
     * null.
     */
    private var highlightConfig: HighlightConfig? = null

    /**
     * Builds a HighlightInfo object for the selected text.
     *
     * @param x The x-coordinate of the touch event.
     * @param y The y-coordinate of the touch event.
     * @param txtView The `SelectableTextView` object.
     * @return The HighlightInfo object, or null if no text was selected.
     */
    private fun buildHighlightInfo(x: Int, y: Int, txtView: SelectableTextView): HighlightInfo? {
        // getOffsetAtTouch gives -1 when no character lies at the point, and the method then
        // returns null without starting a cursor. updateTextViewSelection passes (0, 0), the
        // view's top-left corner.
        val offset = txtView.getOffsetAtTouch(x, y)

        val info = HighlightInfo()

        var startVal: Int
        var endVal: Int

        if (offset > -1) {
            // Initially highlight 'offset + 5' characters.
            startVal = offset
            // Example: offset 10 in a 12-character text gives endVal 15, which is clamped to 11,
            // so the cursor spans 10 to 11. An empty text gives 0 and 0, and no cursor is started.
            endVal = offset + 5

            val txtLength = txtView.text.length
            // Adjust if offset is out of bounds.
            if (txtLength == 0) {
                startVal = 0
                endVal = 0
            } else if (endVal >= txtLength) {
                endVal = txtLength - 1
                txtView.startCursor(startVal, endVal)
            } else {
                txtView.startCursor(startVal, endVal)
            }
        } else {
            // No text found at coordinates.
            return null
        }

        info.endOffsetValue = endVal
        info.startOffsetValue = startVal

        // Extract the highlighted text.
        val highlightText = txtView.text.toString().substring(0, endVal)
        info.highlightText = highlightText

        return info
    }

    /**
     * Records v as the active text view and passes it to the custom listener's onTextDeselected,
     * if one is set.
     */
    private fun setActiveTextView(v: SelectableTextView) {
        this.activeTextView = v
        this.customHighlightListener?.onTextDeselected(v)
    }

    /**
     * Clears the highlight tag from the provided ImageView and returns a boolean
     * indicating whether the tag was removed.
     */
    private fun clearImageHighlightTag(imageView: ImageView?, highlight: CITHighlight?): Boolean {
        // The image carries the highlight id as a String under highlight_tag, set in selected. The
        // comparison is case-sensitive, and a missing tag also matches a null id. On a match the
        // tag is cleared.
        val highlightTag = imageView?.getTag(R.string.highlight_tag) as? String
        return if (highlightTag.equals(highlight?.id, ignoreCase = false)) {
            imageView?.setTag(R.string.highlight_tag, null)
            true
        } else false
    }

    /**
     * Returns the first visible selectable view after currentView among binding.container's
     * children. indexOfChild gives -1 for null or for a view that is not a direct child, so the
     * search then starts at index 0; applySelectionColor passes null for this. A visible
     * sectionContainer is searched inside, after currentView's index within it, and the outer loop
     * goes on if that container has no visible text view. Reaching headerView returns
     * binding.imageView, whatever that image's visibility. Returns null when the container is null
     * or nothing follows.
     */
    private fun findNextSelectableView(currentView: View?): View? {
        val start = binding.container ?: return null
        val index = start.indexOfChild(currentView)

        // With the index at the last child, or at -1 in an empty container, nothing follows and
        // null is returned.
        if (index < start.childCount - 1) {
            for (i in index + 1 until start.childCount) {
                val child = start.getChildAt(i)
                if (child.visibility == View.VISIBLE) {
                    if (binding.sectionContainer != null && child.id == binding.sectionContainer.id) {
                        for (k in binding.sectionContainer.indexOfChild(currentView) + 1 until binding.sectionContainer.childCount) {
                            val childView = binding.sectionContainer.getChildAt(k)
                            if (childView.visibility == View.VISIBLE && childView is SelectableTextView) {
                                return childView
                            }
                        }
                    } else if (binding.headerView != null && child.id == binding.headerView.id) {
                        return binding.imageView
                    } else if (child is SelectableTextView) {
                        return child
                    }
                }
            }
        }
        return null
    }

    /**
     * Carries an ongoing selection into currentTextView. It gives the view the selection colour,
     * starts a cursor at its top-left offset, makes it active, then reports to
     * listener.highlightElement with the view's CITElement tag. When previousTextView is given,
     * its selected text and its cursor end go into the same HighlightInfo. The endpoints are put
     * in order first, so a backward drag still yields the right text.
     */
    private fun updateTextViewSelection(
        currentTextView: SelectableTextView, previousTextView: SelectableTextView?
    ) {
        currentTextView.setDefaultSelectionColor(selectionColor)
        currentTextView.setThemeMode(viewHolder?.themeMode ?: 1)

        // Called for its side effect of starting the cursor. If no offset is found, info is null,
        // the previous-view fields are skipped and highlightElement receives null.
        val info = buildHighlightInfo(0, 0, currentTextView)
        setActiveTextView(currentTextView)

        previousTextView?.let {
            info?.previousHighlightText =
                it.text.toString().substring(minOf(it.cursorSelection.start, it.cursorSelection.end), maxOf(it.cursorSelection.start, it.cursorSelection.end))
            info?.previousEndOffsetValue = it.cursorSelection.end
        }

        val infoElement = currentTextView.getTag(R.string.tag_element) as? CITElement
        ViewUtils.applyTextToCitation(infoElement, currentTextView)
        listener?.highlightElement(infoElement, info)
    }

    /**
     * Draws one view's part of a saved highlight that may span several views. selectedResourceIds
     * lists the spanned views in order. The highlight's start offset applies only in the first
     * view and its end offset only in the last; middle views are covered whole. Example: ids [A,
     * B, C], start 4, end 7 and a 20-character B give A the range from 4 to its end, B the range 0
     * to 20, and C the range 0 to 7. Returns true when the highlight ends in this view.
     */
    private fun applyHighlightToTextView(
        highlight: CITHighlight,
        selectedResourceIds: List<String>,
        selectableTextView: SelectableTextView,
        resourceid: String
    ): Boolean {
        selectableTextView.setDefaultSelectionColor(
            ViewUtils.getHighlightColor(highlight, designType, themeMode)
        )
        selectableTextView.setThemeMode(themeMode)
        selectableTextView.setCursorFlag(false)

        // Indexing needs a non-empty list. selected calls this only after this view has matched
        // one of these ids.
        val firstResourceId = selectedResourceIds[0]
        val lastResourceId = selectedResourceIds[selectedResourceIds.size - 1]

        val isStartMatch = resourceid.equals(firstResourceId, ignoreCase = true)
        val isEndMatch = resourceid.equals(lastResourceId, ignoreCase = true)
        val viewCharSequenceSize = selectableTextView.text.length
        val hasFloat: Boolean

        // The second argument of addSelectionSpan is a length, not an end: a single-view highlight
        // from 4 to 10 adds a span of length 6 at offset 4. isNoteAdded is passed only in the two
        // cases where the highlight ends in this view.
        when {
            isStartMatch && isEndMatch -> {
                selectableTextView.removeSelectionRange(
                    highlight.startOffsetValue, highlight.endOffsetValue
                )
                selectableTextView.addSelectionSpan(
                    highlight.startOffsetValue,
                    highlight.endOffsetValue - highlight.startOffsetValue,
                    highlight.isNoteAdded, false
                )
                hasFloat = true
            }

            isStartMatch && !isEndMatch -> {
                selectableTextView.removeSelectionRange(
                    highlight.startOffsetValue, viewCharSequenceSize
                )
                selectableTextView.addSelectionSpan(
                    highlight.startOffsetValue,
                    viewCharSequenceSize - highlight.startOffsetValue,
                    false, false
                )
                hasFloat = false
            }

            !isStartMatch && isEndMatch -> {
                selectableTextView.removeSelectionRange(0, highlight.endOffsetValue)
                selectableTextView.addSelectionSpan(
                    0, highlight.endOffsetValue, highlight.isNoteAdded, false
                )
                hasFloat = true
            }

            else -> {
                selectableTextView.removeSelectionRange(0, viewCharSequenceSize)
                selectableTextView.addSelectionSpan(0, viewCharSequenceSize, false, false)
                hasFloat = false
            }
        }

        // The details built by ElementViewHolder.updateHighlightDetails are stored on the view.
        // getHighlightId later reads this tag as a List of HighlightDetail.
        val tag = ElementViewHolder.updateHighlightDetails(selectableTextView, highlight, designType, themeMode)
        selectableTextView.setTag(R.string.highlight_tag, tag)
        return hasFloat
    }

    /**
     * Walks the tree depth-first. Leaf views are handed to selected with their parent and index,
     * so nested text views such as those in sectionContainer are reached.
     */
    private fun applyHighlightToChildren(viewGroup: ViewGroup?, highlight: CITHighlight) {
        viewGroup?.let { group ->
            for (j in 0 until group.childCount) {
                if (group.getChildAt(j) is ViewGroup) {
                    val view = group.getChildAt(j)
                    applyHighlightToChildren(view as ViewGroup, highlight)
                } else {
                    selected(highlight.selectedResourceIds, group, j, highlight)
                }
            }
        }
    }

    /**
     * Applies the highlight to the child at [j] of [viewGroup] for every selected resource id it matches.
     */
    private fun selected(
        selectedResourceIds: List<String?>,
        viewGroup: ViewGroup,
        j: Int,
        highlight: CITHighlight
    ) {
        // Each id in the highlight is tried against this one child. The image and the text views
        // match by different keys.
        val si = selectedResourceIds.size
        for (h in 0 until si) {

            val resourceId = selectedResourceIds[h]
            if (resourceId != null) {
                if (viewGroup.getChildAt(j) is ImageView && binding.imageView != null &&
                    viewGroup.getChildAt(j).id == binding.imageView.id
                ) {
                    // The image matches when the bound element's label equals the id, not its
                    // resourceId. It then gets 12-pixel padding with the highlight colour as
                    // background, and its tag keeps the highlight id for clearImageHighlightTag
                    // and onLongClick.
                    if (element?.label != null && element?.label == resourceId) {
                        binding.frameImageViewHolder?.setPadding(12, 12, 12, 12)
                        binding.frameImageViewHolder?.setBackgroundColor(
                            ViewUtils.getHighlightColor(
                                highlight, designType, themeMode
                            )
                        )
                        binding.imageView?.setTag(R.string.highlight_tag, highlight.id)
                        if (NoteFeature.isEnabled()) {
                            if (highlight.isNoteAdded) {

                                val position = ViewUtils.getVisibleChildPosition(
                                    binding.container, binding.frameImageViewHolder
                                )
                                val notePosX = position.first
                                val notePosY = position.second

                                var btn: NoteIndicator? = null

                                // Without a superContainer the indicator is null, but
                                // showImageNoteIndicator still receives the highlight and the id.
                                val superContainer = viewHolder?.superContainer
                                if (superContainer != null) {
                                    btn = NoteIndicator(
                                        superContainer,
                                        binding.frameImageViewHolder,
                                        viewGroup.getChildAt(j) as ImageView,
                                        notePosY,
                                        notePosX,
                                        binding.linearLayout
                                    )
                                }

                                viewHolder?.showImageNoteIndicator(highlight, btn, resourceId)
                            }

                        }
                        continue
                    }
                }
                if (viewGroup.getChildAt(j) is SelectableTextView
                ) {
                    val textView = viewGroup.getChildAt(j) as SelectableTextView
                    // Text views match on the resourceId of the Element that bind stored under
                    // tag_element.
                    val citElement = textView.getTag(R.string.tag_element) as? Element
                    val resourceid = citElement?.resourceId
                    if (resourceid != null && resourceid == resourceId) {
                        applyHighlightToTextView(
                            highlight, highlight.selectedResourceIds, textView, resourceid
                        )

                        // A text note indicator needs only the highlighted view, unlike the image
                        // one.
                        if (NoteFeature.isEnabled() && highlight.isNoteAdded) {

                            var btn: NoteIndicator? = null
                            val superContainer = viewHolder?.superContainer
                            if (superContainer != null) {
                                btn = NoteIndicator(superContainer, highlightedView = textView)
                            }

                            viewHolder?.showTextNoteIndicator(highlight, btn, resourceid)
                        }
                    }
                }
            }
        }
    }

    /**
     * With NoteFeature enabled, all views are first removed from the holder's note indicator
     * container; selected then asks the holder to show indicators for this highlight's notes.
     * activeTextView is cleared even for a null highlight.
     */
    fun applyHighlight(highlight: CITHighlight?) {
        highlight?.let {
            if (NoteFeature.isEnabled()) {
                viewHolder?.getNoteIndicatorContainer()?.let { rootLayout ->
                    rootLayout.removeAllViews()
                }
            }
            applyHighlightToChildren(binding.container, it)
        }
        activeTextView = null
    }


    /**
     * False when there is no active text view.
     */
    fun hasActiveSelection(): Boolean {
        // Checks if a cursor is active on the current activeTextView.
        return activeTextView?.isCursorActive() ?: false
    }

    /**
     * Removes one saved highlight. Only the direct SelectableTextView children of the container
     * are visited. For each one, the holder removes the matching HighlightDetail and returns it,
     * and that range is cleared. Every visited text view, matched or not, gets the default
     * selection colour and theme again. The image loses its padding and background only if its tag
     * holds this highlight's id.
     */
    fun updateHighlights(highlight: CITHighlight) {

        binding.container?.let { viewGroup ->
            for (i in 0 until viewGroup.childCount) {
                val view = viewGroup.getChildAt(i)
                if (view != null && view is SelectableTextView) {
                    val holderention: HighlightDetail? =
                        viewHolder?.removeHighlightDetail(view, highlight)

                    if (holderention != null)
                        view.removeSelectionRange(
                            holderention.startCharacterOffset, holderention.endCharacterOffset
                        )

                    view.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(designType))
                    view.setThemeMode(viewHolder?.themeMode ?: 1)

                }
            }

            if (clearImageHighlightTag(binding.imageView, highlight)) {
                binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
                binding.frameImageViewHolder?.background = null
            }
        }
    }

    /**
     * Finds the saved highlight whose stored start and end equal startValue and endValue exactly;
     * a range that merely overlaps one does not match. If several details match, the last one
     * wins. No tag or no match gives null.
     */
    protected fun getHighlightId(textView: SelectableTextView, startValue: Int, endValue: Int): String? {
        var id: String? = null

        val details: List<HighlightDetail>? =
            textView.getTag(R.string.highlight_tag) as List<HighlightDetail>?

        if (details != null) {
            for (i in details.indices) {

                val detail: HighlightDetail = details[i]
                if (detail.startCharacterOffset == startValue) {
                    if (detail.endCharacterOffset == endValue) {
                        id = detail.highlightId
                    }

                }
            }
        }
        return id
    }

    /**
     * Throws if bind has not yet received a non-null element.
     */
    fun getElement(): Element = element!!


    /**
     * Cursor callback from a text view. Each call makes v active, and nothing more happens until
     * the cursor reaches v's end. If another selectable view follows, v's cursor is then switched
     * off and the selection moves on. A following text view continues through
     * updateTextViewSelection. The image is added whole, and the selection then moves to the first
     * text view after headerView. With nothing after v, the selection ends here and is reported to
     * the custom listener or, without one, to listener.canEditAt.
     */
    override fun onSelectionHandleMoved(
        v: SelectableTextView,
        xvalue: Int,
        yvalue: Int,
        start: Int,
        end: Int
    ) {
        setActiveTextView(v)

        if (v.isCursorAtEnd()) {
            val nextSelectableView = findNextSelectableView(v)

            if (nextSelectableView != null) {
                v.setCursorFlag(false)
                when (nextSelectableView) {
                    is SelectableTextView -> {
                        updateTextViewSelection(nextSelectableView, v)
                    }

                    is ImageView -> {
                        // For the image, the highlight bar shows the selection colour. The report
                        // carries v's selected text as previousHighlightText and v's full text
                        // length as endOffsetValue.
                        if (binding.imageView != null && nextSelectableView.getId() == binding.imageView.getId()) {
                            binding.highlightBar?.visibility = View.VISIBLE
                            binding.highlightBar?.setBackgroundColor(selectionColor)

                            val highlightedText = v.text.toString()
                            val info = HighlightInfo()
                            val selectionStart = v.cursorSelection.start
                            val selectionEnd = v.cursorSelection.end

                            info.startOffsetValue = v.cursorSelection.start
                            info.previousHighlightText = highlightedText.substring(
                                if (selectionStart < selectionEnd) selectionStart else selectionEnd,
                                if (selectionEnd > selectionStart) selectionEnd else selectionStart
                            )

                            info.endOffsetValue = highlightedText.length
                            info.previousEndOffsetValue = v.cursorSelection.end

                            listener?.highlightElement(element, info)

                            // When a text view follows headerView, the selection continues into
                            // it. When nothing follows, the selection ends and canEditAt gets
                            // offset 0 and empty text.
                            val firstChild4 = findNextSelectableView(binding.headerView)

                            if (firstChild4 != null) {
                                when (firstChild4) {
                                    is SelectableTextView -> {
                                        updateTextViewSelection(firstChild4, null)

                                    }
                                }
                            } else {
                                if (customHighlightListener != null) {
                                    customHighlightListener?.onTextSelected(this, activeTextView)
                                } else {
                                    viewHolder?.let { holder ->
                                        listener?.canEditAt(holder.adapterPosition, 0, "")
                                    }
                                }

                            }
                        }
                    }
                }
            } else {
                v.setCursorFlag(false)
                val start = v.cursorSelection.start
                val end = v.cursorSelection.end

                // Example: a handle dragged backwards leaves start 30 and end 12. The reported
                // range is then 12 to 30, and canEditAt receives 30 with the text between.
                val beginCharacterOffset = if (start < end) start else end
                val endCharacterOffset = if (end > start) end else start

                if (customHighlightListener != null) {
                    customHighlightListener?.onTextSelected(this, activeTextView)
                } else {
                    viewHolder?.let { holder ->
                        listener?.canEditAt(
                            holder.adapterPosition, endCharacterOffset,
                            v.text.toString()
                                .substring(beginCharacterOffset, endCharacterOffset)
                        )
                    }
                }
            }
        }

    }


    /**
     * Hides the highlight bar and calls setCursorFlag(true) on each text view whose default
     * selection colour equals selectionColor. Both the container's direct children and the
     * children of the linearHeader child are checked; text views in other nested groups are not
     * visited.
     */
    fun clearSelections() {


        binding.highlightBar?.visibility = View.GONE

        binding.container?.let { viewGroup ->
            for (i in 0 until viewGroup.childCount) {
                val view = viewGroup.getChildAt(i)
                if (view != null && view is SelectableTextView &&
                    view.defaultSelectionColor == selectionColor
                ) {
                    (viewGroup.getChildAt(i) as SelectableTextView).setCursorFlag(true)
                } else if (viewGroup.getChildAt(i) != null && viewGroup.getChildAt(i).id ==
                    R.id.linearHeader
                ) {
                    val view = viewGroup.getChildAt(i) as LinearLayout
                    for (j in 0 until view.childCount) {
                        if (view.getChildAt(j) != null && view.getChildAt(j) is SelectableTextView) {
                            val textView =
                                view.getChildAt(j) as SelectableTextView

                            if (textView.defaultSelectionColor == selectionColor) {
                                (view.getChildAt(j) as SelectableTextView).setCursorFlag(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a handle's new position. The offsets are put in order, so a reversed cursor with
     * start 12 and end 5 reports 5 to 12. The highlight id is non-null only when that range equals
     * a saved highlight's range exactly.
     */
    override fun onSelectionHandleStateChanged(
        textView: SelectableTextView,
        x: Int,
        y: Int,
        isStartCursorMoved: Boolean
    ) {
        val start = textView.cursorSelection.start
        val end = textView.cursorSelection.end

        val startValue = if (start < end) start else end
        val endValue = if (end > start) end else start

        listener?.onTextSelected(
            getHighlightId(textView, startValue, endValue),
            startValue,
            endValue,
            x,
            y,
            false,
            textView.text.toString()
                .substring(startValue, endValue),
            isStartCursorMoved
        )
    }

    /**
     * A null text does nothing. Otherwise the holder marks the term in the two headers, the
     * caption and the source.
     */
    fun updateHighlightText(text: String?) {
        text?.let {
            viewHolder?.let { v ->
                v.highlightSearchTerm(binding.header2, it)
                v.highlightSearchTerm(binding.caption, it)
                v.highlightSearchTerm(binding.header1, it)
                v.highlightSearchTerm(binding.source, it)
            }

        }
    }

    /**
     * Taps do nothing unless FeatureGate is enabled. The tap offset comes from the coordinates
     * stored by onTouch. A tap inside a selection span shows its definition, with the flag true
     * when the span's colour differs from the design's default selection colour. A tap outside any
     * span calls setSelectionActive(false).
     */
    override fun onClick(v: View) {
        if (!FeatureGate.isEnabled()) {
            return
        }

        if (v is SelectableTextView) {
            v.highlightColor = Color.TRANSPARENT
            val offset = v.getOffsetForCoordinate(this.touchX, this.touchY)
            val selection = v.getSelectionAt(offset)
            if (selection.offsetInSelection(offset)) {
                val start = selection.start
                val end = selection.end

                val beginCharacterOffset = if (start < end) start else end
                val endCharacterOffset = if (end > start) end else start

                if (v.getSelectionColor(
                        beginCharacterOffset, endCharacterOffset
                    ) != ViewUtils.defaultSelectionColor(designType)
                ) {
                    listener?.showDefinition(
                        getHighlightId(v, beginCharacterOffset, endCharacterOffset),
                        this.rawTouchX, this.rawTouchY, true,
                        v.text.toString().substring(beginCharacterOffset, endCharacterOffset)
                    )
                } else {
                    listener?.showDefinition(
                        getHighlightId(v, beginCharacterOffset, endCharacterOffset),
                        this.rawTouchX, this.rawTouchY, false,
                        v.text.toString().substring(beginCharacterOffset, endCharacterOffset)
                    )
                }

                // With NoteFeature enabled, the holder's adapter position and the matched
                // highlight id, which may be null, also go to onLabelChosen.
                if (NoteFeature.isEnabled()) {
                    val highlightId = getHighlightId(v, beginCharacterOffset, endCharacterOffset)
                    this.viewHolder?.let { holder ->
                        listener?.onLabelChosen(holder.adapterPosition, highlightId)
                    }
                }
            } else {
                listener?.setSelectionActive(false)
            }
        }
    }

    /**
     * Returns false, leaving the press unconsumed, while pinching or when long clicks are
     * disabled. A text view pressed inside an existing span, in a holder that supports highlights,
     * goes to handleHighlightInteraction. Otherwise a text view with a CITElement tag starts a new
     * selection at the touch point and opens the selection menu. For the image, a long press shows
     * the definition of its saved highlight or, without one, selects the whole view through
     * applyHighlightsRecursive.
     */
    override fun onLongClick(v: View): Boolean {
        val shouldReturn = handleDeviceCheckAndLongClickState()
        if (shouldReturn) return false

        listener?.setSelectionActive(true)

        if (v is SelectableTextView) {
            val offset = v.getOffsetForCoordinate(touchX, touchY)
            val selection: SelectionInfo = v.getSelectionAt(offset)
            val inSelection = selection.offsetInSelection(offset)
            val citElement = v.getTag(R.string.tag_element) as? CITElement

            if (inSelection && viewHolder?.supportsHighlights() == true) {
                handleHighlightInteraction(selection, v)
                return true
            }

            if (citElement != null && longClickEnabled) {
                // A new selection starts in the design's default colour, which clearSelections
                // later uses to find its views.
                selectionColor = ViewUtils.defaultSelectionColor(designType)
                v.setDefaultSelectionColor(selectionColor)
                v.setThemeMode(viewHolder?.themeMode ?: 1)

                // Called for its side effect of starting a cursor of up to five characters at the
                // touch point. The cursor's offsets are read back below.
                buildHighlightInfo(touchX, touchY, v)
                val startOffset = v.cursorSelection.start
                val endOffset = v.cursorSelection.end

                val startChar = if (startOffset < endOffset) startOffset else endOffset
                val endChar = if (endOffset > startOffset) endOffset else startOffset
                citElement.setCount(ViewUtils.getTypefaceStyle(v))

                listener?.showSelectionMenu(
                    citElement, startChar, endChar, rawTouchX, rawTouchY,
                    v.text.toString().substring(startOffset, endOffset), true, v.text
                )
                setActiveTextView(v)
            }
        } else if (v is ImageView) {
            if (v.getTag(R.string.highlight_tag) is String && FeatureGate.isEnabled()) {
                // The image's highlight_tag holds a String id only while a saved highlight covers
                // the image, as set in selected.
                val highlightId = v.getTag(R.string.highlight_tag) as String
                listener?.showDefinition(highlightId, rawTouchX, rawTouchY, true, "")
            } else {
                selectionColor = ViewUtils.defaultSelectionColor(designType)
                this.applyHighlightsRecursive(this)
                // Resets after the pass, so the next whole-view selection opens the menu again.
                highlightAdded = false
            }
        }
        return true
    }

    /**
     * True means the long press must be ignored.
     */
    private fun handleDeviceCheckAndLongClickState(): Boolean {
        if (DeviceChecker.isPinching()) {
            return true
        }

        if (!this.longClickEnabled) {
            return true
        }

        return false
    }

    /**
     * Finds the saved highlight covering the pressed span and passes its id to copyElement with
     * the holder's element. Instructor notes, and presses with no stored detail, do nothing.
     */
    private fun handleHighlightInteraction(selection: SelectionInfo, v: SelectableTextView) {
        val start = selection.start
        val end = selection.end
        val beginCharacterOffset = if (start < end) start else end
        val endCharacterOffset = if (end > start) end else start
        val details =
            this.viewHolder?.getHighlightDetailAt(v, beginCharacterOffset, endCharacterOffset)
        if (details != null && !details.isInstructorNote) {
            listener?.copyElement(viewHolder?.element, details.highlightId)
        }
    }

    /**
     * Selects every visible text view and the image below [parentView] as one highlight.
     */
    private fun applyHighlightsRecursive(parentView: ViewGroup) {
        // Covers each visible text view that has a highlightConfig, and the image, whole. The
        // first item reached opens the selection menu; later items are reported with
        // highlightElement. selectionStarted is local, so dismissSelection runs once, from the level
        // where the menu opened, after that level's loop.
        var selectionStarted = false
        for (index in 0 until parentView.childCount) {
            val child = parentView.getChildAt(index)
            // Child groups are searched whatever their visibility; only leaf views are checked for
            // VISIBLE.
            if (child is ViewGroup) {
                applyHighlightsRecursive(child)
            } else if (child.visibility == View.VISIBLE) {
                if (child is ImageView && binding.imageView != null && child.id == binding.imageView.id) {
                    binding.highlightBar?.setBackgroundColor(selectionColor)
                    binding.highlightBar?.visibility = View.VISIBLE
                    // Once the menu is open, the image is added with an empty HighlightInfo.
                    if (highlightAdded) {
                        listener?.highlightElement(element, HighlightInfo())
                        continue
                    }
                    // The image opens the menu with an empty range and no text.
                    listener?.showSelectionMenu(element, 0, 0, rawTouchX, rawTouchY, "", false, null)
                    highlightAdded = true
                    selectionStarted = true
                    continue
                }
                if (child !is SelectableTextView) {
                    continue
                }
                if (child.highlightConfig == null) {
                    continue
                }
                child.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(designType))
                child.setThemeMode(viewHolder?.themeMode ?: 1)
                if (child.isAllCaps) {
                    child.setAllCaps(false)
                    child.addSelectionSpan(0, child.text.toString().length, false, false)
                    child.setAllCaps(true)
                } else {
                    child.addSelectionSpan(0, child.text.toString().length, false, false)
                }
                val citElement = child.getTag(R.string.tag_element) as? CITElement
                // Items after the first are reported as full-text ranges, from 0 to the text
                // length.
                if (highlightAdded) {
                    val info = HighlightInfo()
                    info.startOffsetValue = 0
                    info.endOffsetValue = child.text.toString().length
                    info.highlightText = child.text.toString()
                    ViewUtils.applyTextToCitation(citElement, child)
                    listener?.highlightElement(citElement, info)
                    continue
                }
                citElement?.setCount(ViewUtils.getTypefaceStyle(child))
                listener?.showSelectionMenu(
                    citElement, 0, child.text.toString().length, rawTouchX, rawTouchY,
                    child.text.toString(), false, child.text
                )
                highlightAdded = true
                selectionStarted = true
            }
        }
        if (selectionStarted) {
            listener?.dismissSelection()
        }
    }

    /**
     * Handles touch events on the view and stores the coordinates of the touch.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        this.touchX = event.x.toInt()
        this.touchY = event.y.toInt();
        this.rawTouchX = event.rawX.toInt();
        this.rawTouchY = event.rawY.toInt();
        return false
    }


    /**
     * Gates onLongClick and applySelectionColor.
     */
    fun setLongClickEnabled(enabled: Boolean) {
        this.longClickEnabled = enabled
    }

    /**
     * When set, a finished selection goes to its onTextSelected instead of listener.canEditAt, and
     * setActiveTextView reports to its onTextDeselected.
     */
    fun setCustomViewHighlightListener(customViewHighlightListener: CustomViewHighlightListener) {
        this.customHighlightListener = customViewHighlightListener
    }

    /**
     * Reaches the text views only at the next bind.
     */
    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    /**
     * Read by applyLineScale.
     */
    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    /**
     * A null page id does nothing. Otherwise the holder writes the page number for this element's
     * resourceId and tags into footerView.
     */
    fun showCitation(currentPageId: CitPageNumber?) {
        currentPageId?.let {
            viewHolder?.applyCitPageNumber(
                element?.resourceId,
                element?.tags,
                it,
                binding.footerView
            )
        }
    }

    fun setTextSelectionListener(l: TextSelectionListener) {
        this.listener = l
    }

    /**
     * Used by bindTextView when it processes footnotes.
     */
    fun setParseListener(l: ElementLookup?) {
        this.parseListener = l
    }

    /**
     * Stores the holder first, so theme mode and cache-only mode come from it even when ucaElement
     * is null and the method returns early. Each text view has a fixed source: header1 uses
     * children[0], header2 uses children[1], caption uses firstElement and source uses
     * secondElement. A view is filled only when its source is a Text with non-blank text, and is
     * set to GONE otherwise. bindTextView sets it to VISIBLE again, so a view hidden by an earlier
     * bind shows once the next element has text.
     */
    fun bind(holder: ElementViewHolder?, ucaElement: UCAElement?) {
        viewHolder = holder
        this.shouldDisableNetwork = viewHolder?.isCacheOnly() ?: false

        this.scaleValue = scaleValue
        this.scaleFlag = scaleFlag;
        if (ucaElement == null) return
        this.element = ucaElement
        this.setTag(R.string.resource_id, ucaElement.resourceId)

        val hasChild = (ucaElement.children?.size ?: 0) > 0

        if (hasChild) {
            // A first child that is not a Text leaves header1 hidden.
            val testElement: Element? = ucaElement.children[0] as? Text

            var isHeaderOne = false

            if (testElement is Text
                && testElement.text != null
                && !TextUtils.isEmpty(testElement.text.trim())
            ) {

                binding.header1?.let {
                    it.setTag(R.string.tag_element, testElement)
                    bindTextView(testElement, holder, it, false)
                    isHeaderOne = true
                }
            }
            if (!isHeaderOne) {

                binding.header1?.visibility = View.GONE
            }
        } else {

            binding.header1?.visibility = View.GONE
        }

        var isHeaderTwo = false

        if ((ucaElement.children?.size ?: 0) > 1) {
            val testElement: Element? = ucaElement.children[1] as? Text

            if (testElement is Text
                && !testElement.text.isNullOrBlank()
            ) {

                binding.header2?.let {
                    it.setContent(testElement, holder?.studyToolListener)
                    it.setTag(R.string.tag_element, testElement)
                    bindTextView(testElement, holder, it, false)
                    isHeaderTwo = true
                }
            }
        }
        if (!isHeaderTwo) {

            binding.header2.visibility = View.GONE
        }

        binding.sectionContainer?.setTag(R.string.is_single_h4_tag, ucaElement.isLocked)

        var isCaption = false

        val testElement: Element? =
            ucaElement.firstElement as? Text

        if (testElement is Text
            && !(testElement.text ?: "").isNullOrBlank()
        ) {

            binding.caption?.let {

                it.setContent(ucaElement.firstElement, holder?.studyToolListener)
                it.setTag(
                    R.string.tag_element, ucaElement.firstElement
                )
                // The cast holds because firstElement is the testElement already checked as a Text
                // above.
                bindTextView(ucaElement.firstElement as Text, holder, it, true)
                isCaption = true
            }

        }

        if (!isCaption) {
            binding.caption.visibility = View.GONE
        }


        val element1 = ucaElement.secondElement
        var isSource = false

        if (element1 is Element) {

            if (element1 is Text
                && !(element1.text ?: "").isNullOrBlank()
            ) {

                if (ucaElement.secondElement is Text) {

                    binding.source.let {
                        it.setTag(R.string.tag_element, ucaElement.secondElement)
                        bindTextView(element1, holder, it, false)
                        isSource = true
                    }

                }

            }
        }

        if (!isSource) {
            binding.source.visibility = View.GONE
        }

        (binding.imageView?.setTag(R.string.tag_element, ucaElement))
        // Runs after element is set, since it reads element.url.
        loadThumbnailImage()

        binding.imageView.setOnClickListener(this)
        binding.headerArea?.setOnClickListener(this)

        holder?.setAccessibilityLabels(
            ucaElement.children,
            context.getString(R.string.cite_accessibility_uca),
            binding.imageView,
            binding.headerArea
        )

        if (!FeatureGate.isEnabled()) {
            binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
        }
        binding.footerView?.visibility = View.GONE

        holder?.bindElementStyle(binding.annotationsView, ucaElement)

        // A tap on the image or the header area reports ucaElement through
        // studyToolListener.onElementClicked.
        binding.imageView?.setOnClickListener { v ->
            holder?.studyToolListener?.onElementClicked(ucaElement)
        }

        binding.headerArea
            ?.setOnClickListener { v ->
                holder?.studyToolListener?.onElementClicked(ucaElement)
            }

        // Each text view gets this view's listeners and a copy of designType, highlightConfig and
        // the layout type as they stand now.
        setDefaultColorAndListener(binding.header1)

        setDefaultColorAndListener(binding.header2)
        setDefaultColorAndListener(binding.caption)
        setDefaultColorAndListener(binding.source)

        // The image needs the touch listener too, so a long press on it has current raw
        // coordinates for the menu.
        binding.imageView?.setOnLongClickListener(this)
        binding.imageView?.setOnTouchListener(this)

    }

    /**
     * Changes the colours computed from now on; the text views keep the value copied at bind.
     */
    fun setAppDesignType(designType: DesignType) {
        this.designType = designType
    }

    /**
     * Null views are skipped. Text views take the holder's theme mode, falling back to 1, not this
     * view's themeMode.
     */
    private fun setDefaultColorAndListener(selectableTextView: SelectableTextView?) {
        if (selectableTextView != null) {
            selectableTextView.setDefaultSelectionColor(
                ViewUtils.defaultSelectionColor(
                    designType
                )
            )
            selectableTextView.setThemeMode(viewHolder?.themeMode ?: 1)
            selectableTextView.setOnLongClickListener(this)
            selectableTextView.setOnClickListener(this)
            selectableTextView.setOnTouchListener(this)
            selectableTextView.setOnCursorStateChangedListener(this)
            selectableTextView.setAppDesignType(this.designType)
            selectableTextView.setHighlightConfig(this.highlightConfig)
            selectableTextView.setElemetType(viewHolder?.layoutType ?: 0)
        }
    }

    /**
     * Applies to the four text views; footerView is not included.
     */
    fun setCharacterCase(isAllCaps: Boolean) {
        ViewUtils.setAllCapsRecursive(binding.header1, isAllCaps)
        ViewUtils.setAllCapsRecursive(binding.header2, isAllCaps)
        ViewUtils.setAllCapsRecursive(binding.caption, isAllCaps)
        ViewUtils.setAllCapsRecursive(binding.source, isAllCaps)
    }

    fun setLineSpacing(level: Float) {
        ViewUtils.scaleLineSpacing(context, binding.header1, level)
        ViewUtils.scaleLineSpacing(context, binding.header2, level)
        ViewUtils.scaleLineSpacing(context, binding.caption, level)
        ViewUtils.scaleLineSpacing(context, binding.source, level)
    }

    /**
     * Scales the four text views and the footer. With scaleValue at -1 or below, nothing changes.
     */
    fun applyLineScale() {
        if (scaleValue > -1) {
            ViewUtils.scaleViewText(binding.header1, scaleValue, scaleFlag)
            ViewUtils.scaleViewText(binding.header2, scaleValue, scaleFlag)
            ViewUtils.scaleViewText(binding.caption, scaleValue, scaleFlag)
            ViewUtils.scaleViewText(binding.source, scaleValue, scaleFlag)
            ViewUtils.scaleViewText(binding.footerView, scaleValue, scaleFlag)
        }
    }

    /**
     * With a URL, Glide loads it into the image with a placeholder, full disk caching and a 10000
     * ms timeout, and without network in cache-only mode. Both callbacks return false, so Glide
     * still places the image or the error itself. A successful load also calls listener.showDialog
     * with the holder. Without a URL, the text from studyToolListener.getElementText is stored as
     * element.url and the method calls itself once, now taking the URL branch. With neither, the
     * placeholder is shown directly.
     */
    private fun loadThumbnailImage() {
        var eleText = ""
        if (!TextUtils.isEmpty(element?.url)) {
            val options = Glide.with(context)
                .load(element?.url)
                .placeholder(R.drawable.img_placeholder_thumbnail)
                .onlyRetrieveFromCache(shouldDisableNetwork)

            binding.imageView?.let { imageView ->
                options.listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        listener?.showDialog(viewHolder)

                        return false
                    }
                })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .timeout(10000)
                    .into(imageView)
            }
            binding.imageView?.visibility = View.VISIBLE
            binding.imageView?.setTag(R.string.img_src, element?.url)
        } else {
            eleText = viewHolder?.studyToolListener?.getElementText(element) ?: ""
            if (!eleText.isNullOrBlank()) {
                // Writing url before the recursive call ends the recursion, since the second call
                // finds a non-empty URL.
                element?.url = eleText
                loadThumbnailImage()
                binding.imageView?.setTag(R.string.img_src, eleText)
            } else {
                binding.imageView?.setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    /**
     * Fills one text view from a Text element. A null text returns at once and leaves visibility
     * unchanged, while an empty text hides the view. Footnotes are processed with parseListener,
     * then the HTML becomes linked spannable text. Link colour is made transparent in every view
     * except the caption, while LinkMovementMethod keeps links tappable in all of them.
     */
    fun bindTextView(
        textElement: Text,
        holder: ElementViewHolder?,
        title: MathMlTextView,
        isCaption: Boolean
    ) {
        if (textElement.text == null) return

        // Records this UCA element's resourceId as the parent of the text element.
        textElement.setParentResourceId(element?.resourceId)

        val txt = textElement.text
        if (txt != null && txt.length > 0) {

            val text = ViewUtils.processFootnotes(textElement.text, parseListener)
            val sp = ViewUtils.buildLinkedTextFromHtml(
                context, text, null, viewHolder?.studyToolListener, themeMode, holder?.designVariant
            )
            if (!isCaption) {
                title.setLinkTextColor(Color.TRANSPARENT)
            }
            title.setMovementMethod(LinkMovementMethod.getInstance())
            // SPANNABLE keeps the stored text a Spannable, so spans can be added to it after
            // binding.
            title.setText(sp, TextView.BufferType.SPANNABLE)
            title.setResourceId(textElement.resourceId)
            title.visibility = View.VISIBLE
            holder?.applyListMarker(null, title, textElement, "TextViewHolder")
        } else {
            title.visibility = View.GONE
        }
    }

    /**
     * Used for highlight colours and link building. The text views' selection theme comes from the
     * holder instead.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    /**
     * Starts a selection from the first selectable view of the container; passing null makes the
     * search begin at index 0. Does nothing unless long clicks are enabled. A text view continues
     * through updateTextViewSelection with prevtextView's selection. The image is added whole, and
     * the search then resumes after frameImageViewHolder, or from index 0 if that frame is not a
     * direct child of the container. With no text view there, the selection is complete and is
     * reported as in onSelectionHandleMoved.
     */
    fun applySelectionColor(prevtextView: SelectableTextView?, selectionColor: Int) {
        if (!this.longClickEnabled) return

        this.selectionColor = selectionColor

        val nextView = findNextSelectableView(null)
        if (nextView != null) {
            if (nextView is SelectableTextView) {
                updateTextViewSelection(nextView, prevtextView)
            } else if (nextView is ImageView) {
                binding.highlightBar?.setBackgroundColor(selectionColor)
                binding.highlightBar?.visibility = View.VISIBLE
                val info = HighlightInfo().apply {
                    previousHighlightText = prevtextView?.cursorSelection?.let {
                        prevtextView.text.toString().substring(it.start, it.end)
                    }
                }
                listener?.highlightElement(element, info)

                val innerView = findNextSelectableView(binding.frameImageViewHolder)

                if (innerView != null) {

                    if (innerView is SelectableTextView) {
                        updateTextViewSelection(innerView, null)

                    }
                } else {
                    if (customHighlightListener != null) {
                        customHighlightListener?.onTextSelected(this, activeTextView)
                    } else {
                        viewHolder?.let { holder ->
                            listener?.canEditAt(holder.adapterPosition, 0, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the colour and lets the holder select start to end in the view whose resource id is
     * lastResourceId. A returned text view becomes active. Returns null when there is no holder.
     */
    fun findAndHighlightElement(
        lastResourceId: String,
        selectionColor: Int,
        start: Int,
        end: Int
    ): View? {
        this.selectionColor = selectionColor

        val foundView = viewHolder?.selectTextRange(binding.container,  lastResourceId,selectionColor, start,end )

        if(foundView is SelectableTextView){
            this.activeTextView = foundView
        }
        return foundView
    }
}
