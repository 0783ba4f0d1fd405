/*
 * Binds one SurveyElement into an inflated layout of four selectable text views (header, sub,
 * formula, explanation) and a thumbnail, then drives text selection and saved highlights across
 * them. bindElement must run first: it stores the ElementViewHolder and element, fills and tags
 * each view, loads the thumbnail and registers this view as the click, long-click, touch and
 * cursor-state listener. onTouch records the view-local and screen coordinates that onClick and
 * onLongClick later read. When a cursor reaches the end of one view, the selection carries on into
 * the next visible text view or the thumbnail. setHighlight paints stored highlights by matching
 * resource ids, and removeHighlight undoes them.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.model3.CitPageNumber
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
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.SurveyElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.ViewUtils
import app.content.view.CiteConstants
import app.content.view.PinchZoomDetector
import gl.CursorStateListener
import app.pagerow.SurveyViewBinding
import app.design.DesignVariant as DesignType
import app.highlight.VerticalBarDrawer as NoteFeature
import chatbot.listeners.TextSelectionListener
import app.highlight2.ViewHierarchyInfo as NoteIndicator
import cite.reader.GlobalState
import app.selection.SelectionActionListener

class SurveyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CursorStateListener {
    private val binding: SurveyViewBinding = SurveyViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Gates onLongClick and moveToNextSelection. It starts false, so long-press selection stays
     * off until setLongClickEnabled(true) is called.
     */
    private var longClickEnabled = false
    /**
     * Receives highlight, menu, definition and edit callbacks. While it is null, every step that
     * reports through it is skipped without error.
     */
    private var textSelectionListener: SelectionActionListener? = null
    /**
     * When set, it takes over from canEditAt at the end of a selection. It is also told
     * onTextDeselected each time a view becomes current.
     */
    private var customViewHighlightListener: TextSelectionListener? = null
    /**
     * Used by refreshHighlights. While it is false, the first visible candidate opens the
     * selection menu and sets it to true. Later candidates are then reported through
     * highlightElement.
     */
    private var highlightAdded = false
    /**
     * The text view whose cursor is being driven. hasActiveSelection reads it, and setHighlight
     * resets it to null.
     */
    private var currentTextView: SelectableTextView? = null
    /**
     * Copied onto each text view in setDefaultColorAndListener. refreshHighlights skips text views
     * whose copy is null, so this must be set before bindElement.
     */
    private var highlightConfig: HighlightConfig? = null
    /**
     * Set only by bindElement with a non-null element. getElement dereferences it with !!.
     */
    private var currentElement: SurveyElement? = null
    /**
     * Used only for the colors of stored highlights in highlightRanges and
     * applyHighlightToChildren. Default-selection paths use the holder's theme mode, or 1 when
     * there is no holder.
     */
    private var themeMode = 0
    /**
     * applyScale acts only when this is greater than -1. The default 0f passes that check.
     */
    private var scaleValue = 0f
    private var scaleText = false
    /**
     * Taken from the holder's isCacheOnly() in bindElement. When true, Glide may only load the
     * thumbnail from cache.
     */
    private var shouldDisableNetwork = false
    /**
     * rawTouchX and rawTouchY are screen coordinates used to position menus and definitions.
     * touchX and touchY are view-local and are mapped to character offsets.
     */
    private var rawTouchY = 0
    private var rawTouchX = 0
    private var touchY = 0
    private var touchX = 0
    /**
     * Color of the live selection. Long press resets it to the design default. moveToNextSelection
     * and findViewForResource replace it with the caller's color. clearSelections uses it to
     * recognise views still carrying the selection.
     */
    private var selectionColor = CiteConstants.colorSkyBlue
    private var designType = DesignType.DESIGN_1
    private var elementViewHolder: ElementViewHolder? = null

    /**
     * Maps a touch point to a character offset and starts a cursor that runs five characters from
     * there, clamped to the last index. It returns null when the offset is -1 or lower. For text
     * of length 20 and offset 3, the cursor is 3..8. The returned highlightText covers indices
     * 0..8, from the start of the text rather than from the offset.
     */
    private fun buildHighlightInfo(x: Int, y: Int, txtView: SelectableTextView): HighlightInfo? {
        var startOffSet = txtView.getOffsetAtTouch(x, y)
        val data: HighlightInfo = HighlightInfo()
        if (startOffSet > -1) {
            var endOffset = startOffSet + 5
            val length: Int = txtView.getText().length
            // With empty text no cursor is started, and both offsets are reported as 0.
            if (length == 0) {
                startOffSet = 0
                endOffset = 0
            } else if (endOffset >= length) {
                // Clamps to the last index. For text of length 6 and offset 3, the end of 8
                // becomes 5.
                endOffset = length - 1
                txtView.startCursor(startOffSet, endOffset)
            } else {
                txtView.startCursor(startOffSet, endOffset)
            }
            data.endOffsetValue = endOffset
            data.startOffsetValue = startOffSet
            val highlightText: String = txtView.getText().toString().substring(0, endOffset)

            data.highlightText = highlightText

            return data
        }
        return null
    }

    /**
     * Every switch of the current view, including each handle move, notifies the custom listener's
     * onTextDeselected with the new view.
     */
    private fun updateCurrentTextView(v: SelectableTextView) {
        currentTextView = v
        customViewHighlightListener?.onTextDeselected(v)
    }

    /**
     * True only when a current text view exists and its cursor is active. Otherwise it is false.
     */
    fun hasActiveSelection(): Boolean {
        return currentTextView?.isCursorActive() ?: false
    }

    /**
     * The thumbnail's highlight_tag holds the highlight id string written by
     * applyHighlightToChildren. On a match, the tag is cleared and true is returned so the caller
     * can drop the highlight frame.
     */
    private fun matchAndClearImageTag(imageView: ImageView?, highlight: CITHighlight?): Boolean {
        val taggedId = imageView?.getTag(R.string.highlight_tag) as? String
        // String?.equals is null-safe in Kotlin. A missing tag compared against a null id counts
        // as a match.
        if (taggedId.equals(highlight?.id)) {
            imageView?.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }

    /**
     * Returns the first visible candidate after currentView among the container's children. A
     * candidate is a SelectableTextView, the thumbnail (standing in for the image layout), or the
     * first visible text view after currentView inside the single header. For null, or a view that
     * is not a direct child, indexOfChild gives -1, so the scan starts at child 0.
     */
    private fun findNextSelectableView(currentView: View?): View? {
        val container = binding.container ?: return null
        val startIndex = container.indexOfChild(currentView)

        // Skips the scan when currentView is the last child. For an empty container, -1 < -1 is
        // false, so the result is null.
        if (startIndex < container.childCount - 1) {
            for (i in (startIndex + 1) until container.childCount) {
                val nextView = container.getChildAt(i)
                if (nextView.visibility == View.VISIBLE) {
                    // Inside the header the search resumes after currentView's index there, or
                    // from 0 if it is not in the header. If no visible text view follows, the
                    // outer loop goes on to the next container child.
                    if (binding.singleHeader != null && nextView.id == binding.singleHeader?.id) {
                        binding.singleHeader?.let { linearHeader ->
                            val headerStartIndex = linearHeader.indexOfChild(currentView)
                            for (j in (headerStartIndex + 1) until linearHeader.childCount) {
                                val headerChild = linearHeader.getChildAt(j)
                                if (headerChild.visibility == View.VISIBLE && headerChild is SelectableTextView) {
                                    return headerChild
                                }
                            }
                        }
                    } else if (nextView.id == binding.imageLayout?.id) {
                        return binding.thumbnailView
                    } else if (nextView is SelectableTextView) {
                        return nextView
                    }
                }
            }
        }
        return null
    }

    /**
     * Continues a selection into currentTextView. It applies the selection color and theme, starts
     * a cursor at the offset mapped from point (0,0) via buildHighlightInfo and makes the view
     * current. If a previous view is given, its selected text and end offset are attached.
     * Everything is reported as one highlightElement call for the element tagged on the view.
     */
    private fun applyHighlight(currentTextView: SelectableTextView, previousTextView: SelectableTextView?) {
        currentTextView.setDefaultSelectionColor(this.selectionColor)
        currentTextView.setThemeMode(this.elementViewHolder?.getThemeMode() ?: 1)
        var data: HighlightInfo? = this.buildHighlightInfo(0, 0, currentTextView)
        this.updateCurrentTextView(currentTextView)

        if (previousTextView != null) {
            // Uses minOf and maxOf because a cursor dragged backwards has start greater than end.
            // For start 9 and end 4, the substring is 4..9.
            data?.previousHighlightText = previousTextView.getText().toString().substring(
                minOf(previousTextView.getCursorSelection().start, previousTextView.getCursorSelection().end),
                maxOf(previousTextView.getCursorSelection().start, previousTextView.getCursorSelection().end)
            )
            data?.previousEndOffsetValue = previousTextView.getCursorSelection().end
        }
        val element = currentTextView.getTag(R.string.tag_element) as? CITElement
        ViewUtils.applyTextToCitation(element, currentTextView)
        textSelectionListener?.highlightElement(element, data)
    }

    /**
     * rangesList holds the highlight's resource ids in order, with the first and last marking
     * where it starts and ends. For ids [a,b,c], start 4, end 10 and a 30-character view a: a gets
     * 4..30, b gets all of its text and c gets 0..10. The second argument of addSelectionSpan is a
     * length, e.g. 10-4=6 for a single view. It returns true only for the view holding the
     * highlight's end, the only place the note flag is passed.
     */
    private fun highlightRanges(
        highlight: CITHighlight,
        rangesList: List<String>,
        currentText: SelectableTextView,
        resourceid: String): Boolean {
        currentText.setDefaultSelectionColor(ViewUtils.getHighlightColor(highlight, this.designType, this.themeMode))
        currentText.setThemeMode(themeMode)
        var shouldExecuteHighlightElement = false
        currentText.setCursorFlag(false)
        // rangesList must be non-empty. The caller only calls this while iterating that same list.
        val mainFirstKey = rangesList[0]
        val mainLastKey = rangesList[rangesList.size-1]
        if(resourceid.equals(mainFirstKey, true) && resourceid.equals(mainLastKey, true)){
            currentText.removeSelectionRange(highlight.startOffsetValue, highlight.endOffsetValue)
            currentText.addSelectionSpan(highlight.startOffsetValue, highlight.endOffsetValue-highlight.startOffsetValue, highlight.isNoteAdded(), false)
            shouldExecuteHighlightElement = true
        }else if(resourceid.equals(mainFirstKey, true) || resourceid.equals(mainLastKey, true)){
            if(resourceid.equals(mainFirstKey, true)){
                currentText.removeSelectionRange(highlight.startOffsetValue, currentText.getText().length)
                currentText.addSelectionSpan(highlight.startOffsetValue, currentText.getText().length-highlight.startOffsetValue, false, false)
            } else {
                currentText.removeSelectionRange(0, highlight.endOffsetValue)
                currentText.addSelectionSpan(0, highlight.endOffsetValue, highlight.isNoteAdded(), false)
                shouldExecuteHighlightElement = true
            }
        } else {
            currentText.removeSelectionRange(0, currentText.getText().length)
            currentText.addSelectionSpan(0, currentText.getText().length, false, false)
        }
        // Stores the holder's updated HighlightDetail list. getHighlightIdForRange reads it back
        // to map a range to a highlight id.
        currentText.setTag(R.string.highlight_tag, ElementViewHolder.updateHighlightDetails(currentText, highlight, designType, themeMode))
        return shouldExecuteHighlightElement
    }

    /**
     * Walks the view tree depth-first and, for each leaf, tries every resource id in the
     * highlight. The thumbnail matches when the bound element's getLabel equals the id. A text
     * view matches when its tagged element's getLabel2 does. Matches are painted, and with notes
     * enabled a note indicator is requested from the holder.
     */
    private fun applyHighlightToChildren(viewGroup: ViewGroup?, highlight: CITHighlight) {
        if (viewGroup == null) return
        for (i in 0 until viewGroup.childCount) {
            if (viewGroup.getChildAt(i) is ViewGroup) {
                applyHighlightToChildren(viewGroup.getChildAt(i) as ViewGroup, highlight)
            } else {
                for (resourceid in highlight.selectedResourceIds) {
                    val  view = viewGroup.getChildAt(i)
                    if(view is ImageView && view.id == binding.thumbnailView?.id){
                        // Moves on to the next resource id when there is no bound element label or
                        // it differs.
                        if (currentElement?.getLabel() == null || currentElement!!.getLabel() != resourceid){
                            continue
                        }
                        // A 12-pixel padding around the thumbnail exposes the frame's background
                        // as a highlight border. removeHighlight sets it back to 0.
                        binding.frameImageViewHolder?.setPadding(12, 12, 12, 12)
                        binding.frameImageViewHolder?.setBackgroundColor(
                            ViewUtils.getHighlightColor(
                                highlight,
                                this.designType,
                                this.themeMode
                            )
                        )
                        // This id string is what matchAndClearImageTag and onLongClick's image
                        // branch read back.
                        binding.thumbnailView?.setTag(R.string.highlight_tag, highlight.id)

                        // isNoteAdded is compared with true, so a null value counts as no note.
                        if (NoteFeature.isEnabled() && highlight.isNoteAdded == true) {
                            val cod: Pair<Int, Int> = ViewUtils.getVisibleChildPosition(binding.container, binding.frameImageViewHolder)
                            val totalChild = cod.first
                            val childCount = cod.second

                            var noteIndicator: NoteIndicator? = null
                            val superContainer = this.elementViewHolder?.getSuperContainer()
                            // Without a super container, null is passed as the indicator, and the
                            // holder's showImageNoteIndicator gets null.
                            if (superContainer != null) {
                                noteIndicator = NoteIndicator(
                                    superContainer,
                                    binding.frameImageViewHolder,
                                    viewGroup.getChildAt(i) as ImageView,
                                    childCount,
                                    totalChild,
                                    binding.headerLayout
                                )
                            }
                            this.elementViewHolder?.showImageNoteIndicator(highlight, noteIndicator, resourceid)
                        }
                    }else if(viewGroup.getChildAt(i) is SelectableTextView){
                        val currentText: SelectableTextView = viewGroup.getChildAt(i) as SelectableTextView
                        // A text view without a CITElement tag ends the resource-id loop for that
                        // view. A missing label only skips the current id.
                        val el = currentText.getTag(R.string.tag_element) as? CITElement ?: break
                        val labelAdd = el.getLabel2() ?: continue
                        if(labelAdd != resourceid){
                            continue
                        }
                        highlightRanges(highlight, highlight.selectedResourceIds, currentText, labelAdd)
                        if (NoteFeature.isEnabled() && highlight.isNoteAdded == true) {
                            var noteIndicator: NoteIndicator? = null
                            val superContainer = elementViewHolder?.getSuperContainer()
                            if (superContainer != null) {
                                noteIndicator = NoteIndicator(
                                    superContainer,
                                    null,
                                    currentText,
                                    0,
                                    0,
                                    null
                                )
                            }
                            elementViewHolder?.showTextNoteIndicator(highlight, noteIndicator, labelAdd)
                        }
                    }
                }

            }
        }
    }

    /**
     * Loads the element's prompt as the thumbnail through Glide with a placeholder, disk caching
     * of all data and a 10000 ms timeout. It is cache-only when shouldDisableNetwork is set. With
     * no prompt, it asks the holder's study tool listener for a URL, stores it with setPrompt3 and
     * runs again. If there is no URL, only the placeholder is shown.
     */
    private fun loadThumbnail() {
        if (!TextUtils.isEmpty(currentElement?.getPrompt())) {
            val requestBuilder = Glide.with(this.context).load(currentElement?.getPrompt())
                .placeholder(R.drawable.img_placeholder_thumbnail).onlyRetrieveFromCache(
                    shouldDisableNetwork
                )
            binding.thumbnailView?.let { thumbnailView ->
                requestBuilder.listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On a successful load, the listener is asked to show its dialog and the
                        // action view is tinted.
                        textSelectionListener?.showDialog(elementViewHolder)
                        ViewUtils.tintImageView(binding.actionView)
                        // Returning false in both callbacks leaves Glide's own handling in place:
                        // the drawable is set into the target, or the failure drawable is shown.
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
                }).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .timeout(10000).into(thumbnailView)
            }
            binding.thumbnailView?.visibility = View.VISIBLE
            // The URL is kept under img_src so other code can find the image source on the view.
            binding.thumbnailView?.setTag(R.string.img_src, currentElement?.getPrompt())
        } else {
            val imageUrl = elementViewHolder?.studyToolListener?.getElementText(currentElement)
            if (!imageUrl.isNullOrBlank()) {
                currentElement?.setPrompt3(imageUrl)
                loadThumbnail()
                binding.thumbnailView?.setTag(R.string.img_src, imageUrl)
            } else {
                binding.thumbnailView?.setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    /**
     * Prepares a bound text view. It sets the design's default selection color, the holder's theme
     * (1 without a holder), design type, layout type and highlightConfig, and routes its
     * long-click, click, touch and cursor events to this view. The config is copied only here, so
     * setHighlightConfig after bindElement does not reach existing views.
     */
    private fun setDefaultColorAndListener(view: SelectableTextView?) {
        view?.apply {
            this.setDefaultSelectionColor(
                ViewUtils.defaultSelectionColor(this@SurveyView.designType)
            )
            this.setThemeMode(elementViewHolder?.getThemeMode() ?: 1)
            this.setOnLongClickListener(this@SurveyView)
            this.setOnClickListener(this@SurveyView)
            this.setOnTouchListener(this@SurveyView)
            this.setOnCursorStateChangedListener(this@SurveyView)
            this.setAppDesignType(this@SurveyView.designType)
            this.highlightConfig = this@SurveyView.highlightConfig
            this.setElemetType(elementViewHolder?.getLayoutType()?: 0)
        }
    }

    /**
     * Does nothing when the term is null or no holder is bound. Otherwise it hands the term to the
     * holder's highlightSearchTerm once per text view.
     */
    fun applyHighlightText(highlightText: String?) {
        val text = highlightText ?: return
        this.elementViewHolder?.apply {
            binding.subText?.let { highlightSearchTerm(it, text) }
            binding.formulaText?.let { highlightSearchTerm(it, text) }
            binding.headerText?.let { highlightSearchTerm(it, text) }
            binding.explanationText?.let { highlightSearchTerm(it, text) }
        }
    }

    /**
     * Selects the whole content for a long press on the image. Each visible thumbnail gets the
     * colored overlay, and each visible text view with a highlightConfig gets a span over all of
     * its text. The first candidate seen while highlightAdded is false opens the selection menu.
     * Each later one is reported through highlightElement with its full range, e.g. 0..12 for 12
     * characters.
     */
    private fun refreshHighlights(viewGroup: ViewGroup) {
        var shouldDisableHighlightMode = false
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is ViewGroup) {
                refreshHighlights(view)
            } else if (view.visibility == View.VISIBLE) {
                if (view is ImageView && view.id == binding.thumbnailView?.id) {
                    binding.overlayView?.setBackgroundColor(this.selectionColor)
                    binding.overlayView?.visibility = View.VISIBLE
                    if (highlightAdded) {
                        textSelectionListener?.highlightElement(this.currentElement, HighlightInfo())
                    } else {
                        textSelectionListener?.showSelectionMenu(
                            currentElement,
                            0,
                            0,
                            this.rawTouchX,
                            this.rawTouchY,
                            "",
                            false,
                            null
                        )
                        this.highlightAdded = true
                        shouldDisableHighlightMode = true
                    }
                } else if (view is SelectableTextView) {
                    // Text views that never received a highlightConfig are left untouched.
                    if (view.highlightConfig == null) continue
                    view.setDefaultSelectionColor(
                        ViewUtils.defaultSelectionColor(this.designType)
                    )
                    view.setThemeMode(elementViewHolder?.getThemeMode() ?: 1)
                    // All-caps is switched off only while the span is added and is restored
                    // straight after.
                    if (view.isAllCaps) {
                        view.setAllCaps(false)
                        view.addSelectionSpan(0, view.getText().toString().length, false, false)
                        view.setAllCaps(true)
                    } else {
                        view.addSelectionSpan(0, view.getText().toString().length, false, false)
                    }

                    // Views without a CITElement tag are reported with a null element.
                    val el = if (view.getTag(R.string.tag_element) is CITElement) view.getTag(R.string.tag_element) as? CITElement else null

                    if (highlightAdded) {
                        val data = HighlightInfo()
                        data.startOffsetValue = 0
                        data.endOffsetValue = view.getText().toString().length
                        data.highlightText = view.getText().toString()
                        ViewUtils.applyTextToCitation(el, view)
                        textSelectionListener?.highlightElement(el, data)
                    } else {
                        // The view's typeface style is stored on the element before the menu is
                        // shown.
                        el?.setCount(ViewUtils.getTypefaceStyle(view))
                        textSelectionListener?.showSelectionMenu(
                            el,
                            0,
                            view.getText().toString().length,
                            this.rawTouchX,
                            this.rawTouchY,
                            view.getText().toString(),
                            false,
                            view.getText()
                        )
                        this.highlightAdded = true
                        shouldDisableHighlightMode = true
                    }
                }
            }
        }
        // The flag is local to each recursion level. Dismissal happens at the level where the menu
        // was opened.
        if (shouldDisableHighlightMode) {
            textSelectionListener?.dismissSelection()
        }
    }

    /**
     * With notes enabled, all indicators in the holder's note container are removed before the
     * highlight is repainted over the whole container. A null highlight paints nothing. The
     * current text view is cleared in every case.
     */
    fun setHighlight(highlight: CITHighlight?) {
        if (highlight != null) {
            if (NoteFeature.isEnabled()) {
                if (this.elementViewHolder?.getNoteIndicatorContainer() != null) {
                    this.elementViewHolder?.getNoteIndicatorContainer()?.removeAllViews()
                }
            }
            applyHighlightToChildren(binding.container, highlight)

        }
        currentTextView = null
    }

    /**
     * Visits only direct SelectableTextView children of the container, so text inside the header
     * is not reached here. The range is removed only if the holder returns the matching detail,
     * but the default color and theme are reset on every visited text view. The thumbnail frame is
     * reset only when its tag holds this highlight's id.
     */
    fun removeHighlight(highlight: CITHighlight) {
        val container = binding.container ?: return
        for (i in 0 until container.childCount) {
            if (container.getChildAt(i) != null && container.getChildAt(i) is SelectableTextView) {
                val textView = container.getChildAt(i) as SelectableTextView
                val detail: HighlightDetail? = elementViewHolder?.removeHighlightDetail(textView, highlight)
                if (detail != null) {
                    textView.removeSelectionRange(detail.startCharacterOffset, detail.endCharacterOffset)
                }
                textView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(this.designType))
                textView.setThemeMode(elementViewHolder?.getThemeMode() ?: 1)
            }
        }
        if (matchAndClearImageTag(binding.thumbnailView, highlight)) {
            binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
            binding.frameImageViewHolder?.background = null
        }
    }

    /**
     * Throws if bindElement has not received a non-null element.
     */
    fun getElement(): Element {
        return currentElement!!
    }

    /**
     * Cursor-state callback that acts only once the cursor reaches the end of v. If there is a
     * next text view, the selection continues there. If the next view is the thumbnail, the image
     * is marked and the selection continues after it, or ends if nothing follows. If there is no
     * next view, the selection ends in v.
     */
    override fun onSelectionHandleMoved(
        v: SelectableTextView,
        x: Int,
        y: Int,
        oldx: Int,
        oldy: Int
    ) {
        updateCurrentTextView(v)

        if (v.isCursorAtEnd()) {
            val nextView: View? = findNextSelectableView(v)
            if (nextView != null) {
                // v's cursor is switched off before the selection moves on to another view.
                v.setCursorFlag(false)
                if (nextView is SelectableTextView) {
                    applyHighlight(nextView, v)
                } else if (nextView is ImageView && nextView.id == binding.thumbnailView?.id) {
                    binding.overlayView?.let {
                        it.visibility = View.VISIBLE
                        it.setBackgroundColor(this.selectionColor)
                    }

                    val s: String = v.getText().toString()

                    val data = HighlightInfo()
                    val start: Int = v.getCursorSelection().start
                    val end: Int = v.getCursorSelection().end
                    // The report covers from v's cursor start to the end of v's text, with the
                    // selected part of v as previous text. For cursor 5..2 in a 40-character text,
                    // previousHighlightText is 2..5 and endOffsetValue is 40.
                    data.startOffsetValue = v.getCursorSelection().start
                    data.previousHighlightText = s.substring(
                        if (start < end) start else end,
                        if (end > start) end else start
                    )
                    data.endOffsetValue = s.length
                    data.previousEndOffsetValue = v.getCursorSelection().end
                    textSelectionListener?.highlightElement(currentElement, data)

                    // Searching from the image layout finds the view after the image. A non-text
                    // result, such as another image, ends the step without any report.
                    val nextViewAgain = findNextSelectableView(binding.imageLayout)

                    if (nextViewAgain != null) {
                        if (nextViewAgain is SelectableTextView) {
                            applyHighlight(nextViewAgain, null)
                        }
                    } else {
                        // End of selection: the custom listener, if set, is preferred over
                        // canEditAt at the holder's adapter position.
                        if (customViewHighlightListener != null) {
                            customViewHighlightListener?.onTextSelected(this, currentTextView)
                        } else {
                            elementViewHolder?.let {
                                val adapterPosition = it.getAdapterPosition()
                                textSelectionListener?.canEditAt(adapterPosition, 0, "")
                            }
                        }
                    }
                }
            } else {
                // The selection ends in v. canEditAt receives the larger cursor offset and the
                // ordered text. For cursor 8..3, it gets 8 and the text at 3..8.
                v.setCursorFlag(false)
                val start: Int = v.getCursorSelection().start
                val end: Int = v.getCursorSelection().end
                if (customViewHighlightListener != null) {
                    customViewHighlightListener?.onTextSelected(this, currentTextView)
                } else {
                    elementViewHolder?.let {
                        val adapterPosition = it.getAdapterPosition()
                        textSelectionListener?.canEditAt(
                            adapterPosition,
                            if (end > start) end else start,
                            v.getText().toString().substring(
                                if (start < end) start else end,
                                if (end > start) end else start
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the id of the last HighlightDetail whose offsets equal startValue and endValue
     * exactly. With no tag or no match, it returns null. A detail at 2..7 with id A answers A for
     * 2..7 but null for 2..8. The tag must be a list, because a non-list value fails the cast.
     */
    protected fun getHighlightIdForRange(textView: SelectableTextView, startValue: Int, endValue: Int): String? {
        var highlightId: String? = null
        @Suppress("UNCHECKED_CAST")
        val detailList = if (textView.getTag(R.string.highlight_tag) != null) {
            textView.getTag(R.string.highlight_tag) as List<HighlightDetail>
        } else {
            null
        }
        if (detailList != null) {
            for (detail in detailList) {
                if (detail.startCharacterOffset == startValue && detail.endCharacterOffset == endValue) {
                    highlightId = detail.highlightId
                }
            }
        }
        return highlightId
    }

    /**
     * Hides the image overlay. It then sets the cursor flag on every text view, among the
     * container's direct children and the linearHeader's children, whose default selection color
     * still equals selectionColor.
     */
    fun clearSelections() {
        binding.overlayView?.visibility = View.GONE
        val container = binding.container ?: return
        for (i in 0 until container.childCount) {
            if (container.getChildAt(i) != null && container.getChildAt(i) is SelectableTextView && (container.getChildAt(i) as SelectableTextView).defaultSelectionColor == this.selectionColor
            ) {
                (container.getChildAt(i) as SelectableTextView).setCursorFlag(true)
            } else if (container.getChildAt(i) != null && container.getChildAt(i).id == R.id.linearHeader) {
                val linearHeader = container.getChildAt(i) as LinearLayout
                for (j in 0 until linearHeader.childCount) {
                    if (linearHeader.getChildAt(j) != null && linearHeader.getChildAt(j) is SelectableTextView && (linearHeader.getChildAt(
                            j
                        ) as SelectableTextView).defaultSelectionColor == this.selectionColor
                    ) {
                        (linearHeader.getChildAt(j) as SelectableTextView).setCursorFlag(true)
                    }
                }
            }
        }
    }

    /**
     * Orders the cursor offsets and reports them along with the text between them. It also reports
     * the handle position and the highlight whose range matches exactly. For cursor 9..4, it
     * reports 4..9.
     */
    override fun onSelectionHandleStateChanged(
        textView: SelectableTextView,
        positionX: Int,
        positionY: Int,
        isStartCursorMoved: Boolean
    ) {
        val offsetStart = textView.getCursorSelection().start
        val offsetEnd = textView.getCursorSelection().end
        val startValue = if (offsetStart < offsetEnd) offsetStart else offsetEnd
        val endValue = if (offsetEnd > offsetStart) offsetEnd else offsetStart
        textSelectionListener?.onTextSelected(
            getHighlightIdForRange(textView, startValue, endValue),
            startValue,
            endValue,
            positionX,
            positionY,
            false,
            textView.getText().toString().substring(startValue, endValue),
            isStartCursorMoved
        )
    }

    /**
     * Ignored while GlobalState is disabled. A tap inside an existing span shows that span's
     * definition. It counts as highlighted when its color differs from the design default. With
     * notes enabled, the tap also reports the span's highlight id at the holder's adapter
     * position. A tap outside any span turns selection mode off.
     */
    override fun onClick(v: View) {
        if (!GlobalState.isEnabled()) {
            return
        }
        if (v is SelectableTextView) {
            // Sets the TextView highlight color to 0, which is transparent.
            v.setHighlightColor(0)
            // touchX and touchY come from the preceding onTouch on this view.
            val index = v.getOffsetForCoordinate(touchX, touchY)
            val selectionInfo = v.getSelectionAt(index)
            if (selectionInfo.offsetInSelection(index)) {
                val startIndex = if (selectionInfo.start < selectionInfo.end) selectionInfo.start else selectionInfo.end
                val endIndex = if (selectionInfo.start > selectionInfo.end) selectionInfo.start else selectionInfo.end
                val isHighlighted =  v.getSelectionColor(startIndex, endIndex) != ViewUtils.defaultSelectionColor(
                    this.designType);
                textSelectionListener?.showDefinition(getHighlightIdForRange(v, startIndex, endIndex),rawTouchX, rawTouchY,
                    isHighlighted,
                    v.getText().toString().substring(startIndex, endIndex));

                if (NoteFeature.isEnabled()) {
                    val hightlighId = getHighlightIdForRange(v, startIndex, endIndex)
                    elementViewHolder?.getAdapterPosition()?.let {
                        textSelectionListener?.onLabelChosen(
                            it, hightlighId)
                    }
                }
            } else {
                textSelectionListener?.setSelectionActive(false)
            }
        }
    }

    /**
     * Returns false, not consuming the press, while pinching or while long click is disabled. In
     * every other case it consumes the press. On text, a press inside an existing highlight copies
     * it, unless no detail exists or the detail is an instructor note. Otherwise a new
     * five-character selection starts and the menu opens. On the image, a press shows the
     * highlight's definition if the image is tagged, or selects everything.
     */
    override fun onLongClick(v: View?): Boolean {
        if (PinchZoomDetector.isPinching()) return false

        if (!longClickEnabled) return false
        this.textSelectionListener?.setSelectionActive(true)

        if (v is SelectableTextView) {
            val index = v.getOffsetForCoordinate(touchX, touchY)
            val selectionInfoAtIndex = v.getSelectionAt(index)

            val hasSelections = selectionInfoAtIndex.offsetInSelection(index)
            val elem = v.getTag(R.string.tag_element) as? CITElement

            // The existing-highlight path runs only when the holder supports highlights. Without
            // that support, the press falls through to a new selection.
            if (hasSelections && this.elementViewHolder?.supportsHighlights() == true) {
                val startIndex =
                    if (selectionInfoAtIndex.start < selectionInfoAtIndex.end) selectionInfoAtIndex.start else selectionInfoAtIndex.end
                val endIndex =
                    if (selectionInfoAtIndex.start > selectionInfoAtIndex.end) selectionInfoAtIndex.start else selectionInfoAtIndex.end
                val overlapOption: HighlightDetail? =
                    this.elementViewHolder?.getHighlightDetailAt(v, startIndex, endIndex)
                if (overlapOption == null || overlapOption.isInstructorNote()) {
                    return true
                }
                textSelectionListener?.copyElement(elementViewHolder?.getElement(), overlapOption.highlightId
                )

                return true
            }

            if (elem != null && this.longClickEnabled) {
                this.selectionColor = ViewUtils.defaultSelectionColor(this.designType)
                v.setDefaultSelectionColor(this.selectionColor)
                v.setThemeMode(elementViewHolder?.getThemeMode() ?: 1)
                // The return value is not needed. The call is made for the cursor it starts at the
                // touch point.
                buildHighlightInfo(this.touchX, this.touchY, v)
                val offsetStart = v.getCursorSelection().start
                val offsetEnd = v.getCursorSelection().end
                val startIndex = if (offsetStart < offsetEnd) offsetStart else offsetEnd
                val endIndex: Int = if (offsetEnd > offsetStart) offsetEnd else offsetStart
                val style =  ViewUtils.getTypefaceStyle(v);
                elem.setCount(style);

                textSelectionListener?.showSelectionMenu(
                    elem,
                    startIndex,
                    endIndex,
                    rawTouchX,
                    rawTouchY,
                    v.getText().toString().substring(offsetStart, offsetEnd),
                    true,
                    v.getText()
                )
                updateCurrentTextView(v)
            }
        } else if (v is ImageView) {
            if ((v.getTag(R.string.highlight_tag) is String) && (GlobalState.isEnabled())) {
                textSelectionListener?.showDefinition(v.getTag(R.string.highlight_tag) as String, rawTouchX, rawTouchY, true, "")
            } else {
                // Selects all visible content through refreshHighlights. highlightAdded is then
                // reset, so the next call opens the menu again.
                this.selectionColor = ViewUtils.defaultSelectionColor(this.designType)
                refreshHighlights(this)
                this.highlightAdded = false
            }
        }
        return true
    }

    /**
     * Records coordinates on each touch. Returning false leaves the event unconsumed, so click and
     * long-click handling still run.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        this.touchX = event.x.toInt()
        this.touchY = event.y.toInt()
        this.rawTouchX = event.rawX.toInt()
        this.rawTouchY = event.rawY.toInt()
        return false
    }

    fun setLongClickEnabled(isEnabled: Boolean) {
        this.longClickEnabled = isEnabled
    }



    /**
     * A null page number is ignored. Otherwise the holder fills citePageView using the element's
     * label and tags.
     */
    fun showCitePage(citePageNumber: CitPageNumber?) {
        if(citePageNumber != null){
            elementViewHolder?.applyCitPageNumber(currentElement?.getLabel2(),currentElement?.getTags(),citePageNumber,binding.citePageView)
        }
    }

    /**
     * Text views read this only in bindElement, so it must be set before binding. Highlight colors
     * read it each time they are computed.
     */
    fun setAppDesignType(designType: DesignType) {
        this.designType = designType
    }

    /*
     * setCharacterCase(boolean isAllCaps)
     * enable/disable to display texts in uppercase
     * isAllCaps: display all text in uppercase, otherwise display inputted text
     */
    fun setCharacterCase(isAllCaps: Boolean) {
        ViewUtils.setAllCapsRecursive(binding.headerText,isAllCaps)
        ViewUtils.setAllCapsRecursive(binding.subText,isAllCaps)
        ViewUtils.setAllCapsRecursive(binding.formulaText,isAllCaps)
        ViewUtils.setAllCapsRecursive(binding.explanationText,isAllCaps)
    }

    /**
     * Setting this makes onTextSelected replace canEditAt when a selection ends.
     */
    fun setCustomViewHighlightListener(customViewHighlightListener: TextSelectionListener) {
        this.customViewHighlightListener = customViewHighlightListener
    }

    /**
     * Must be called before bindElement, which copies it onto each text view.
     */
    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    /*
     * setLineSpacing(float lineSpacing)
     * Apply/modify linespacing of texts inside SelectableTextView
     */
    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.scaleLineSpacing(context, binding.headerText, lineSpacing)
        ViewUtils.scaleLineSpacing(context, binding.subText, lineSpacing)
        ViewUtils.scaleLineSpacing(context, binding.formulaText, lineSpacing)
        ViewUtils.scaleLineSpacing(context, binding.explanationText, lineSpacing)
    }

    /**
     * Takes effect on the next applyScale call.
     */
    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    fun setTextSelectionListener(textSelectionListerner: SelectionActionListener) {
        this.textSelectionListener = textSelectionListerner
    }

    /**
     * Affects only stored highlight colors, not the default selection theme.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    /**
     * The holder and cache-only flag are stored even when the element is null, which makes the
     * method return early. Each text slot is shown only when its source is a Text with non-blank
     * text: header from child 0, sub from child 1, formula from getQuestion, explanation from
     * getAnswer4. Each shown view is tagged with its element under tag_element and given its
     * resource id, which the highlight code matches against.
     */
    fun bindElement(elementViewHolder: ElementViewHolder?, surveyElement: SurveyElement?) {
        this.elementViewHolder = elementViewHolder
        this.shouldDisableNetwork = elementViewHolder?.isCacheOnly() ?: false
        if (surveyElement == null) {
            return
        }
        currentElement = surveyElement
        // Tags this view with the element's label under resource_id.
        setTag(R.string.resource_id,surveyElement.getLabel2())
        if (surveyElement.getChildren()?.size ?: 0 > 0 && surveyElement.getChildren()?.get(0) is Text && (( surveyElement.getChildren()?.get(0)) as Text).getText() != null
            && (!TextUtils.isEmpty(((surveyElement.getChildren()?.get(0)) as Text).getText().trim()))
        ) {
            binding.headerText.visibility = VISIBLE
            if(surveyElement.getChildren()?.get(0) as? Text !=null) {
                (surveyElement.getChildren()?.get(0) as? Text)?.setAltText(surveyElement.getLabel2())
                elementViewHolder?.applyTextContent(binding.headerText, (surveyElement.getChildren()?.get(0) as? Text))
                binding.headerText.setTag(R.string.tag_element, (surveyElement.getChildren()?.get(0) as? Text))
                binding.headerText?.setResourceId(surveyElement.getChildren()?.get(0)?.getLabel2())
            }
        } else {
            binding.headerText.visibility = GONE
        }

        if ((surveyElement.getChildren()?.size ?: 0) > 1 && surveyElement.getChildren()?.get(1) as? Text !=null && ((surveyElement.getChildren()?.get(1) as? Text)?.getText()?.isNotBlank() ?: false)) {
            binding.subText.visibility = VISIBLE
            binding.subText.setContent(surveyElement.getChildren()?.get(1) as Text?, elementViewHolder?.studyToolListener)
            (surveyElement.getChildren()?.get(1) as? Text)?.setAltText(surveyElement.getLabel2())
            elementViewHolder?.applyTextContent(binding.subText, surveyElement.getChildren()?.get(1) as? Text)
            binding.subText.setTag(R.string.tag_element, surveyElement.getChildren()?.get(1) as? Text)
            binding.subText?.setResourceId(surveyElement.getChildren()?.get(1)?.getLabel2())
        } else {
            binding.subText.visibility = GONE
        }

        // The single header is tagged with the element's locked state.
        binding.singleHeader?.setTag(
            R.string.is_single_h4_tag, surveyElement.isLocked())
        binding.thumbnailView?.setTag(R.string.tag_element, surveyElement)
        // Runs after currentElement is set, because loadThumbnail reads the prompt from it.
        loadThumbnail()
        if (surveyElement.getQuestion()  != null && (surveyElement.getQuestion() as? Text)?.getText() != null && (surveyElement.getQuestion() as? Text)?.getText()?.isNotBlank() ?: false) {
            binding.formulaText.visibility = VISIBLE
            binding.formulaText.setContent(surveyElement.getQuestion(), elementViewHolder?.studyToolListener)
            (surveyElement.getQuestion() as? CITElement)?.setAltText(surveyElement.getLabel2())
            if (elementViewHolder != null) {
                elementViewHolder?.applyTextContent(binding.formulaText, (surveyElement.getQuestion() as? Text))
            }
            binding.formulaText.setTag(R.string.tag_element, surveyElement.getQuestion())
            binding.formulaText?.setResourceId((surveyElement.getQuestion() as? CITElement)?.getLabel2())
        } else {
            binding.formulaText.visibility = GONE
        }

        if (surveyElement.getAnswer4() != null && (surveyElement.getAnswer4() as? Text)?.getText() != null && (surveyElement.getAnswer4() as? Text)?.getText().isNullOrBlank().not()) {
            binding.explanationText.visibility = VISIBLE
            (surveyElement.getAnswer4() as? CITElement)?.setAltText(surveyElement.getLabel2())
            if (elementViewHolder != null) {
                elementViewHolder?.applyTextContent(binding.explanationText, (surveyElement.getAnswer4() as? Text))
            }
            binding.explanationText.setTag(R.string.tag_element, surveyElement.getAnswer4())

            binding.explanationText?.setResourceId((surveyElement.getAnswer4() as? CITElement)?.getLabel2())
        } else {
            binding.explanationText.visibility = GONE
        }
        binding.thumbnailView?.setOnClickListener(this)
        binding.actionView?.setOnClickListener(this)

        if (elementViewHolder != null) {
            elementViewHolder?.setAccessibilityLabels(
                surveyElement.getChildren(),
                context.getString(R.string.cite_accessibility_survey),
                binding.thumbnailView,
                binding.actionView
            )
        }
        // With GlobalState disabled, the thumbnail frame has no padding, so no highlight border
        // shows.
        if (!GlobalState.isEnabled()) {
            binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
        }
        // The cite page stays hidden until showCitePage fills it.
        binding.citePageView.visibility = View.GONE

        if (elementViewHolder != null) {
            elementViewHolder?.bindElementStyle(binding.headerLayout, surveyElement)
        }

        // These replace the click listeners set to this view above. Taps on the thumbnail and
        // action view go to onElementClicked rather than onClick.
        binding.thumbnailView?.setOnClickListener { elementViewHolder?.studyToolListener?.onElementClicked(surveyElement) }
        binding.actionView?.setOnClickListener { elementViewHolder?.studyToolListener?.onElementClicked(surveyElement) }

        // Wiring happens last so each text view picks up the current design type, holder theme and
        // highlightConfig.
        setDefaultColorAndListener(binding.headerText)
        setDefaultColorAndListener(binding.subText)
        setDefaultColorAndListener(binding.formulaText)
        setDefaultColorAndListener(binding.explanationText)
        // Sends thumbnail long presses and touches to this view, feeding onLongClick's ImageView
        // branch.
        binding.thumbnailView?.setOnLongClickListener(this)
        binding.thumbnailView?.setOnTouchListener(this)

    }

    /**
     * Scales the four text views and the cite page view together. It does nothing when scaleValue
     * is -1 or lower.
     */
    fun applyScale() {
        if (this.scaleValue > -1) {
            ViewUtils.scaleViewText(binding.headerText, this.scaleValue, this.scaleText)
            ViewUtils.scaleViewText(binding.subText, this.scaleValue, this.scaleText)
            ViewUtils.scaleViewText(binding.formulaText, this.scaleValue, this.scaleText)
            ViewUtils.scaleViewText(binding.explanationText, this.scaleValue, this.scaleText)
            ViewUtils.scaleViewText(binding.citePageView, this.scaleValue, this.scaleText)
        }
    }

    /**
     * Continues a selection that began in previousTextView, possibly in another view, into this
     * view's first candidate, adopting the caller's color. It does nothing while long click is
     * disabled. A text view continues through applyHighlight. The image gets the overlay and the
     * previous text, then the selection continues after the image frame or ends.
     */
    fun moveToNextSelection(previousTextView: SelectableTextView?, selectionColor: Int) {
        if (!longClickEnabled) return
        this.selectionColor = selectionColor
        val nextView = findNextSelectableView(null)
        if (nextView != null) {
            if (nextView is SelectableTextView) {
                applyHighlight(nextView, previousTextView)
            } else if (nextView is ImageView) {
                binding.overlayView?.let {
                    it.setBackgroundColor(selectionColor)
                    it.visibility = View.VISIBLE
                }
                val data = HighlightInfo()

                // Null when there is no previous view. Otherwise it is the ordered text of the
                // previous cursor.
                data.previousHighlightText = previousTextView?.getCursorSelection()
                    ?.let { previousTextView.getText().toString().substring(minOf(it.start, it.end), maxOf(it.start, it.end)) }
                textSelectionListener?.highlightElement(currentElement, data)

                val nextViewAgain = findNextSelectableView(binding.frameImageViewHolder)
                if (nextViewAgain != null) {
                    if (nextViewAgain is SelectableTextView) {
                        applyHighlight(nextViewAgain, null)
                    }
                } else {
                    if (customViewHighlightListener != null) {
                        customViewHighlightListener?.onTextSelected(this, currentTextView)
                    } else {
                        elementViewHolder?.let {
                            val adapterPosition = it.getAdapterPosition()
                            textSelectionListener?.canEditAt(adapterPosition, 0, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Adopts the caller's color and lets the holder select the offset range in the view matching
     * lastResourceId. It returns null without a holder. A returned text view becomes current, so
     * hasActiveSelection reflects it.
     */
    fun findViewForResource(
        lastResourceId: String,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        this.selectionColor = selectionColor
        val view = elementViewHolder?.selectTextRange(
            binding.container,
            lastResourceId,
            selectionColor,
            startOffset,
            endOffset
        )
        if (view is SelectableTextView) {
            currentTextView = view
        }
        return view
    }


}
