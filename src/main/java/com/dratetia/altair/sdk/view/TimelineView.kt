/*
 * Renders one timeline element: up to two headers, a thumbnail with an overlay, a caption and a
 * credit, and routes text selection and highlights across them. bindTimeline fills every view from
 * a Timeline and stores the ElementViewHolder, so it must run before any method that reads that
 * holder. onTouch records coordinates, which onClick and onLongClick later read. While a selection
 * handle is dragged, onSelectionHandleMoved and advanceSelection use findNextVisibleTextView to
 * carry the selection down through later visible views and report each step to the
 * SelectionActionListener. setHighlights, clearHighlight and resetHighlights walk the same view
 * tree to paint or strip saved highlights.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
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
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.Timeline
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import app.content.view.CiteConstants
import app.content.view.PinchZoomDetector
import gl.CursorStateListener
import app.pagerow.PageRowTimelineBinding
import app.design.DesignVariant
import app.highlight.VerticalBarDrawer
import chatbot.listeners.ElementLookup
import chatbot.listeners.StudyToolListener
import chatbot.listeners.TextSelectionListener
import app.highlight2.ViewHierarchyInfo
import app.model3.CitPageNumber
import cite.reader.GlobalState
import app.selection.SelectionActionListener

/**
 * TimelineView is a custom LinearLayout that is used to display timeline content with interactive elements.
 * It includes various views such as header, caption, image, and credit for the timeline.
 * This view also handles text selection, highlights, and user interactions.
 */
class TimelineView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(mContext, attrs, defStyle), View.OnClickListener, View.OnLongClickListener,
    View.OnTouchListener, CursorStateListener {

    /**
     * Null means no scale has been given, and applyScale then does nothing.
     */
    private var scaleValue: Float? = null
    /**
     * Read only when applyAllCapsSetting runs, so changing it has no effect until then.
     */
    private var allCaps = false
    /**
     * Chooses highlight colors in applyHighlightToTextView and applyHighlightToChildren, and link
     * styling in bindTextView.
     */
    private var themeMode = 0
    /**
     * Coordinates local to the touched view, taken from the last onTouch and used to map a press
     * to a character offset.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates from the same event, passed to listeners to place menus and definitions.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Gates advanceSelection and onLongClick; false until setSelectionEnabled(true) is called.
     */
    private var enabled = false
    /**
     * Toggle for highlightViews: while false, the next eligible view opens the selection menu and
     * sets it true, and later views are reported through highlightElement instead.
     */
    private var highlightAdded = false

    /**
     * The text view that last took the selection. hasSelection reads it and setHighlights resets
     * it to null.
     */
    private var selectedTextView: SelectableTextView? = null
    /**
     * Passed to every text view in setDefaultColorAndListener; highlightViews skips text views
     * whose config is still null.
     */
    private var highlightConfig: HighlightConfig? = null
    /**
     * Assigned only in bindTimeline. Reading it earlier throws
     * UninitializedPropertyAccessException, even through a safe call.
     */
    private lateinit var elementViewHolder: ElementViewHolder

    /**
     * Color of the selection in progress. advanceSelection, selectResourceView and onLongClick
     * replace it, and resetHighlights matches text views against it.
     */
    private var selectionColor = CiteConstants.colorSkyBlue
    /**
     * Passed to ViewUtils to choose the default and highlight colors.
     */
    private var appDesignType = DesignVariant.DESIGN_1

    // Listeners
    private var textSelectionListener: SelectionActionListener? = null
    /**
     * When set, the end of a cross-view selection goes here instead of to
     * textSelectionListener.canEditAt.
     */
    private var customViewHighlightListener: TextSelectionListener? = null
    /**
     * Receives thumbnail and overlay taps, and is handed to the link builder in bindTextView.
     */
    private var interactiveTapListener: StudyToolListener? = null
    /**
     * Handed to ViewUtils.processFootnotes when text is bound.
     */
    private var parseListener: ElementLookup? = null

    // Binding
    private val binding = PageRowTimelineBinding.inflate(LayoutInflater.from(mContext), this, true)

    /**
     * Click helpers that both forward the bound timeline to
     * interactiveTapListener.onElementClicked. When no listener is set they do nothing.
     */
    companion object
    {
        // Used for taps on the thumbnail image.
        private fun onThumbnailClick(timelineView: TimelineView, timeline: Timeline?, view: View) {
            timelineView.interactiveTapListener?.onElementClicked(timeline)
        }
        // Used for taps on the interactive overlay.
        private fun onOpenButtonClick(timelineView: TimelineView, timeline: Timeline?, view: View) {
            timelineView.interactiveTapListener?.onElementClicked(timeline)
        }
    }

    /**
     * The timeline currently bound to this view.
     */
    private var timeline: Timeline? = null

    /**
     * Forwarded to ViewUtils.scaleViewText by applyScale.
     */
    private var fromQuickView = false
    /**
     * Copied from holder.isCacheOnly in bindTimeline. When true, the Glide request may only read
     * from the cache.
     */
    private var shouldDisableNetwork = false

    /**
     * Starts a short selection at a touch point and describes it. getOffsetAtTouch returning -1
     * means no character was hit, and the result is then null. Otherwise end is start plus 5,
     * clamped to the last index. For text of length 20 touched at offset 17, end 22 becomes 19;
     * touched at offset 3, end is 8.
     */
    private fun createHighlightInfo(x: Int, y: Int, txtView: SelectableTextView): HighlightInfo? {
        var start = txtView.getOffsetAtTouch(x, y)
        val highLightinfo = HighlightInfo()
        if (start > -1) {
            var end = start + 5
            val length = txtView.getText().length
            // Empty text gets the range 0..0 and no cursor is started, because there is no
            // character to anchor it on.
            if (length == 0) {
                start = 0
                end = 0
            } else {
                if (end >= length) {
                    end = length - 1
                }
                txtView.startCursor(start, end) //this will create initial selection
            }
            highLightinfo.startOffsetValue = start
            highLightinfo.endOffsetValue = end
            // The text runs from the beginning of the view up to end, not from start.
            highLightinfo.highlightText = txtView.getText().toString().substring(0, end)
            return highLightinfo
        }
        return null
    }

    /**
     * Records the view as the current selection owner and tells the custom listener through
     * onTextDeselected, passing this same view.
     */
    private fun setSelectedTextView(textView: SelectableTextView) {
        selectedTextView = textView
        customViewHighlightListener?.onTextDeselected(textView)
    }

    /**
     * Applies the given highlight text to the header, caption and credit views.
     */
    fun applyHighlightText(holder: ElementViewHolder, txtValue: String)
    {
        // Each of the four views is searched on its own through the holder, so a term can be
        // marked in several of them at once.
        holder.highlightSearchTerm(binding.header2, txtValue)
        holder.highlightSearchTerm(binding.caption, txtValue)
        holder.highlightSearchTerm(binding.credit, txtValue)
        holder.highlightSearchTerm(binding.header1, txtValue)
    }

    /**
     * Clears the highlight tag from the given ImageView and highlight.
     *
     * @param timelineImage The ImageView to clear the highlight from.
     * @param highlight The CITHighlight object containing the highlight information.
     * @return True if the highlight tag was successfully cleared, false otherwise.
     */
    private fun clearHighlightTag(timelineImage: ImageView?, highlight:CITHighlight?): Boolean
    {
        // The image's highlight tag holds a highlight id string, set in applyHighlightToChildren.
        // Kotlin's nullable equals treats two nulls as equal, so a missing tag also matches a
        // highlight whose id is null.
        val tag = timelineImage?.getTag(R.string.highlight_tag) as? String
        if (tag.equals(highlight?.id)) {
            timelineImage?.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }

    /**
     * Finds the next visible text view in the current view hierarchy.
     *
     * @param currentView The current view to start searching from.
     * @return The next visible text view or image view, or null if not found.
     */
    private fun findNextVisibleTextView(currentView: View?): View? {
        // Scans timelineView's children after currentView for the first visible one that can take
        // the selection. indexOfChild returns -1 for null or a view that is not a direct child, so
        // the scan then starts at index 0; advanceSelection(null) relies on this. For header1,
        // which sits inside linearHeader, the scan starts at index 0, enters linearHeader and
        // returns header2 after header1's index if it is visible. Views that are GONE or INVISIBLE
        // are skipped, and reaching rootLayout yields the thumbnail.
        val rootView = binding.timelineView

        if (rootView != null) {
            val currentIndex: Int = rootView.indexOfChild(currentView)
            if (currentIndex < rootView.childCount - 1) {           // If currentView is not the last child
                for (i in currentIndex + 1 until rootView.childCount) {
                    val child = rootView.getChildAt(i)
                    if (child!!.visibility == View.VISIBLE) {         // If the child is visible
                        if (binding?.linearHeader?.id == child?.id)
                        {
                            val linearHeader = binding.linearHeader
                            if (linearHeader != null)
                            {
                                // The index comes from inside linearHeader, so a currentView
                                // outside it gives -1 and the search covers every header. If no
                                // header qualifies, the outer loop moves on to the next child.
                                for(x in linearHeader.indexOfChild(currentView)+1 until linearHeader.childCount)
                                {
                                    val textView = linearHeader.getChildAt(x)
                                    if (textView.visibility == View.VISIBLE && textView is SelectableTextView)
                                    {
                                        return textView
                                    }
                                }
                            }
                        }
                        else if (binding.rootLayout?.id == child?.id)
                        {// If it's the image container
                        return binding.timelineImage
                        } else if (child is SelectableTextView)
                        {
                            return child
                        }

                    }
                }
            }
        }
        return null
    }

    /**
     * Carries an ongoing selection into currentTextView. The view is painted with selectionColor,
     * a cursor is opened at the offset for point (0,0), and the view becomes the selection owner.
     * The previous view's selected text and end offset are attached so the listener can join both
     * parts into one highlight.
     */
    private fun updateTextViewSelection(
        currentTextView: SelectableTextView,
        previousTextView: SelectableTextView? = null
    ) {
        currentTextView.apply {
            defaultSelectionColor = selectionColor
            setThemeMode(elementViewHolder.getThemeMode())
        }

        val highlightInfo = createHighlightInfo(0, 0, currentTextView)
        setSelectedTextView(currentTextView)

        previousTextView?.let {
            // min and max are needed because a handle dragged backwards leaves start after end.
            // For example, start 12 and end 5 give substring(5, 12).
            highlightInfo?.previousHighlightText =
                it.text.toString().substring(minOf(it.cursorSelection.start, it.cursorSelection.end), maxOf(it.cursorSelection.start, it.cursorSelection.end))
            highlightInfo?.previousEndOffsetValue = it.cursorSelection.end
        }

        // The citation text is applied to the element before highlightElement reports it.
        ViewUtils.applyTextToCitation(
            currentTextView.getTag(R.string.tag_element) as? CITElement,
            currentTextView
        )

        textSelectionListener?.highlightElement(
            currentTextView.getTag(R.string.tag_element) as? CITElement,
            highlightInfo
        )
    }

    /**
     * Applies the highlight to the given text view, depending on whether its resource is the first,
     * the last, both or neither of the highlight's selected resources.
     *
     * @return True if the highlight ends in this text view, false otherwise.
     */
    private fun applyHighlightToTextView(
        highlight: CITHighlight,
        selectedResourceIds: List<String>,
        selectableTextView: SelectableTextView,
        resourceid: String
    ): Boolean {
        // Paints one text view's share of a highlight that may span several resources. Matching of
        // resource ids ignores case. The first and last ids decide the range: a single resource
        // gets start..end, the first of several gets start to the end of its text, the last gets
        // 0..end, and any middle one gets its whole text. selectedResourceIds must not be empty,
        // or index 0 throws.
        selectableTextView.defaultSelectionColor = ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
        selectableTextView.setThemeMode(themeMode)
        var highlightEndsHere = false
        selectableTextView.setCursorFlag(false)
        val firstResourceId = selectedResourceIds[0]
        val lastResourceId = selectedResourceIds[selectedResourceIds.size - 1]
        val isFirst = resourceid.equals(firstResourceId, true)
        val isLast = resourceid.equals(lastResourceId, true)
        when {
            isFirst && isLast -> {
                // The old spans in the range are removed first so that repeated calls do not stack
                // spans. The second argument of addSelectionSpan is a length, so start 4 and end
                // 10 give a span of 6 at offset 4.
                selectableTextView.removeSelectionRange(highlight.startOffsetValue, highlight.endOffsetValue)
                selectableTextView.addSelectionSpan(
                    highlight.startOffsetValue,
                    highlight.endOffsetValue - highlight.startOffsetValue, highlight.isNoteAdded, false
                )
                highlightEndsHere = true
            }
            // Only the views where the highlight ends pass the note flag, so a note marker is
            // drawn once, at the highlight's end.
            isFirst -> {
                selectableTextView.removeSelectionRange(highlight.startOffsetValue, selectableTextView.text.length)
                selectableTextView.addSelectionSpan(
                    highlight.startOffsetValue,
                    selectableTextView.text.length - highlight.startOffsetValue, false, false
                )
            }
            isLast -> {
                selectableTextView.removeSelectionRange(0, highlight.endOffsetValue)
                selectableTextView.addSelectionSpan(0, highlight.endOffsetValue, highlight.isNoteAdded, false)
                highlightEndsHere = true
            }
            else -> {
                selectableTextView.removeSelectionRange(0, selectableTextView.text.length)
                selectableTextView.addSelectionSpan(0, selectableTextView.text.length, false, false)
            }
        }
        // The tag is replaced with the holder's updated details; getHighlightIdAt later reads it
        // back as a list of HighlightDetail.
        selectableTextView.setTag(
            R.string.highlight_tag,
            ElementViewHolder.updateHighlightDetails(selectableTextView, highlight, appDesignType, themeMode)
        )
        return highlightEndsHere
    }

    /**
     * Recursively applies the highlight to the image and text views whose resource ids belong to it.
     *
     * @param viewGroup The ViewGroup to search.
     * @param highlight The CITHighlight object containing the highlight information.
     */
    private fun applyHighlightToChildren(viewGroup: ViewGroup?, highlight: CITHighlight) {
        // Walks the whole tree depth first, recursing into every ViewGroup. Each leaf view is
        // tested against every selected resource id, and null ids are skipped.
        if (viewGroup == null) return
        for (i in 0 until viewGroup.childCount) {
            if (viewGroup.getChildAt(i) is ViewGroup) {
                applyHighlightToChildren(viewGroup.getChildAt(i) as ViewGroup, highlight)
            } else {
                for (selectedResourceId in highlight.selectedResourceIds) {
                    if (selectedResourceId == null) continue
                    val child = viewGroup.getChildAt(i)
                    // The thumbnail matches on timeline.label, not on resourceId. It is marked by
                    // 12 pixels of padding filled with the highlight color around the image, and
                    // by tagging it with the highlight id, which clearHighlightTag and onLongClick
                    // look for.
                    if (child is ImageView && binding.timelineImage?.id == child.id &&
                        timeline?.label != null && timeline?.label == selectedResourceId
                    ) {
                        binding.frameImageViewHolder?.setPadding(12, 12, 12, 12)
                        binding.frameImageViewHolder?.setBackgroundColor(
                            ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
                        )
                        binding.timelineImage?.setTag(R.string.highlight_tag, highlight.id)
                        // Note indicators are drawn only when the vertical bar feature is on and
                        // the highlight has a note attached.
                        if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded) {
                            val visibleChild = ViewUtils.getVisibleChildPosition(binding.timelineView, binding.frameImageViewHolder)
                            // The first value of the pair is used as the total and the second as
                            // the child count.
                            val totalChild: Int = visibleChild.first
                            val childCount: Int = visibleChild.second
                            val hierarchyInfo = elementViewHolder?.getSuperContainer()?.let { superContainer ->
                                ViewHierarchyInfo(
                                    superContainer,
                                    binding.frameImageViewHolder,
                                    child,
                                    childCount,
                                    totalChild,
                                    binding.rootContainer
                                )
                            }
                            elementViewHolder?.showImageNoteIndicator(highlight, hierarchyInfo, selectedResourceId)
                        }
                        // A matched image is never also treated as a text view for the same id.
                        continue
                    }
                    if (child is SelectableTextView) {
                        val element = child.getTag(R.string.tag_element) as? Element
                        val resourceid = element?.resourceId
                        // Text views match on the resourceId of the Element stored in their
                        // tag_element tag.
                        if (resourceid != null && resourceid == selectedResourceId) {
                            applyHighlightToTextView(highlight, highlight.selectedResourceIds, child, resourceid)
                            if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded) {
                                val hierarchyInfo = elementViewHolder?.getSuperContainer()?.let { superContainer ->
                                    ViewHierarchyInfo(superContainer, highlightedView = child)
                                }
                                elementViewHolder?.showTextNoteIndicator(highlight, hierarchyInfo, resourceid)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the default selection color and other properties for the given SelectableTextView.
     *
     * @param selectableTextView The SelectableTextView to set the default properties for.
     */
    private fun setDefaultColorAndListener(selectableTextView: SelectableTextView?) {
        // Makes this view the long-click, click, touch and cursor-state listener, so events on the
        // text view reach onLongClick, onClick, onTouch and the selection-handle callbacks. It
        // also passes down the design type, highlight config and layout type. bindTimeline calls
        // it after the holder is assigned.
        selectableTextView?.apply {
            defaultSelectionColor = ViewUtils.defaultSelectionColor(this@TimelineView.appDesignType)
            setThemeMode(elementViewHolder?.getThemeMode() ?: 1)
            setOnLongClickListener(this@TimelineView)
            setOnClickListener(this@TimelineView)
            setOnTouchListener(this@TimelineView)
            setOnCursorStateChangedListener(this@TimelineView)
            setAppDesignType(this@TimelineView.appDesignType)
            setHighlightConfig(this@TimelineView.highlightConfig)
            setElemetType(elementViewHolder?.getLayoutType() ?: 0)
        }
    }

    /**
     * Loads the thumbnail image for the timeline.
     */
    private fun loadThumbnail() {
        // timeline.date is used as the image path. If it is empty, the holder's studyToolListener
        // may supply text; that text is written into timeline.date and the method calls itself
        // once. Non-blank text is never empty, so the second pass takes the loading branch. If the
        // listener supplies nothing, only the placeholder is shown.
        val imagePath = timeline?.date
        if (!TextUtils.isEmpty(imagePath)) {
            // The request may only use the cache when shouldDisableNetwork is set, caches every
            // variant on disk, and gives up after 10000 ms.
            val request =
                Glide.with(context).load(imagePath).placeholder(
                    R.drawable.img_placeholder_thumbnail).onlyRetrieveFromCache(shouldDisableNetwork)
            binding?.timelineImage?.let {
                request.listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false from either callback lets Glide finish its normal
                        // handling, such as setting the drawable or the error image.
                        return false
                    }

                    override fun onResourceReady(
                        drawable: Drawable,
                        obj: Any,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Once the image is ready, the listener is asked to show its dialog and
                        // the overlay icon is tinted.
                        textSelectionListener?.showDialog(elementViewHolder)
                        ViewUtils.tintImageView(binding.interactiveOverlay)
                        return false
                    }
                }).diskCacheStrategy(DiskCacheStrategy.ALL).timeout(10000).into(it)
            }
            binding.timelineImage?.visibility = VISIBLE
            // The source path is stored on the image under img_src.
            binding.timelineImage?.setTag(R.string.img_src, timeline?.date)
        }
        else {
            val text = elementViewHolder.studyToolListener?.getElementText(timeline)
            if (text.isNullOrBlank()) {
                binding.timelineImage?.setImageResource(R.drawable.img_placeholder_thumbnail)
            }
            else {
                timeline?.date = text
                loadThumbnail()
                binding.timelineImage?.setTag(R.string.img_src, text)
            }
        }
    }

    /**
     * Advances the text selection to the next visible text view.
     *
     * @param lastTextView The last selected text view.
     * @param lastSelectionColor The color used for the last selection.
     */
    fun advanceSelection(lastTextView: SelectableTextView?, lastSelectionColor: Int) {
        // Continues a selection that has spilled over from a previous element, starting at this
        // element's first visible view. A text view simply takes the selection. The thumbnail is
        // marked with the selection color and reported along with the previous view's text, and
        // the search then continues past the image frame. When nothing follows, the selection is
        // finished, either through canEditAt or through the custom listener.
        if (!enabled) return
        this.selectionColor = lastSelectionColor
        val nextTextView = findNextVisibleTextView(null)
        if (nextTextView != null) {
            if (nextTextView is SelectableTextView) {
                updateTextViewSelection(nextTextView, lastTextView)
            } else {
                if (nextTextView is ImageView) {
                    binding.viewHighlightImage?.run {
                        setBackgroundColor(lastSelectionColor)
                        visibility = VISIBLE
                    }

                    val highLightinfo = HighlightInfo()
                    highLightinfo.previousHighlightText = if (lastTextView != null) {
                        // The previous text is cut from getCursorSelection as start..end without
                        // reordering the two offsets.
                        lastTextView.getCursorSelection()
                            ?.let { lastTextView.text.toString().substring(it.start,it.end) }
                    } else {
                        null
                    }
                    textSelectionListener?.highlightElement(
                        timeline as? CITElement, highLightinfo
                    )

                    val nextNextTextView = findNextVisibleTextView(binding.frameImageViewHolder)
                    if (nextNextTextView != null)
                    {
                        if (nextNextTextView is SelectableTextView)
                        {
                            updateTextViewSelection(nextNextTextView)
                        }
                    }
                    else
                    {
                        // The end of the selection goes to exactly one listener: canEditAt with
                        // position, offset 0 and empty text when there is no custom listener, and
                        // onTextSelected on the custom listener otherwise.
                        if (customViewHighlightListener == null)
                        {
                            val adapterPosition = elementViewHolder.adapterPosition
                            textSelectionListener?.canEditAt(
                                adapterPosition,
                                0,
                                ""
                            )
                        }
                        else
                        {
                            customViewHighlightListener?.onTextSelected(
                                this,
                                selectedTextView
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * Selects the resource view and applies the specified selection color.
     *
     * @param resId The resource ID to select.
     * @param selectionColor The color to use for the selection.
     * @param startValue The start value for the selection.
     * @param endValue The end value for the selection.
     * @return The selected view or null if not found.
     */
    fun selectResourceView(resId: String, selectionColor: Int, startValue: Int, endValue: Int): View? {
        // Leaves the range selection to the holder across timelineView. Only a SelectableTextView
        // result is recorded as the selection owner; any other view is returned without being
        // recorded.
        this.selectionColor = selectionColor
        var view: View? = elementViewHolder.selectTextRange(binding.timelineView, resId, selectionColor, startValue, endValue)
        if (view is SelectableTextView) {
            selectedTextView = view
        }
        return view
    }

    /**
     * Applies highlights to the text views within the timeline view.
     *
     * @param highlight The CITHighlight object containing the highlight information.
     */
    fun setHighlights(highlight: CITHighlight?) {
        // Existing note indicators are removed before the highlight is applied again, so each
        // redraw does not add duplicates. A null highlight paints nothing but still clears the
        // selection owner.
        highlight?.let {
            if (VerticalBarDrawer.isEnabled() && elementViewHolder?.getNoteIndicatorContainer() != null) {
                elementViewHolder.getNoteIndicatorContainer()?.removeAllViews()
            }
            applyHighlightToChildren(binding.timelineView, it)
        }
        selectedTextView = null
    }

    /**
     * Checks if there is an active text selection.
     *
     * @return True if there is an active text selection, false otherwise.
     */
    fun hasSelection(): Boolean {
        // False when no view owns the selection.
        return selectedTextView?.isCursorActive == true
    }

    /**
     * Clears the highlight from the text views within the timeline view.
     *
     * @param highlight The CITHighlight object containing the highlight information to clear.
     */
    fun clearHighlight(highlight: CITHighlight) {
        // Removes one highlight from the direct text children and from the header views inside
        // linearHeader. Unlike applyHighlightToChildren, it does not recurse further. Every
        // visited text view is reset to the default color, whether or not it held this highlight.
        // The image frame is reset only when its tag matched the highlight's id.
        val timelineView = binding.timelineView
        if (timelineView != null) {
            for (i in 0 until timelineView.childCount) {
                if (timelineView.getChildAt(i) != null && timelineView.getChildAt(i) is SelectableTextView) {
                    val selectableTextView = timelineView.getChildAt(i) as SelectableTextView
                    val highlightDetail = elementViewHolder?.removeHighlightDetail(selectableTextView, highlight)
                    if (highlightDetail != null) {
                        selectableTextView.removeSelectionRange(
                            highlightDetail.startCharacterOffset, highlightDetail.endCharacterOffset
                        )
                    }
                    selectableTextView.apply {
                        defaultSelectionColor = ViewUtils.defaultSelectionColor(this@TimelineView.appDesignType)
                        setThemeMode(elementViewHolder?.getThemeMode() ?: 1)
                    }
                } else if (timelineView.getChildAt(i) != null && timelineView.getChildAt(i).id == R.id.linearHeader) {
                    // The headers sit one level down inside linearHeader, so they are cleared
                    // separately.
                    val linearHeaderContainer = timelineView.getChildAt(i) as LinearLayout
                    for (j in 0 until linearHeaderContainer.childCount) {
                        val headerView = linearHeaderContainer.getChildAt(j)
                        if (headerView is SelectableTextView) {
                            val headerDetail = elementViewHolder?.removeHighlightDetail(headerView, highlight)
                            if (headerDetail != null) {
                                headerView.removeSelectionRange(
                                    headerDetail.startCharacterOffset, headerDetail.endCharacterOffset
                                )
                            }
                            headerView.apply {
                                defaultSelectionColor = ViewUtils.defaultSelectionColor(this@TimelineView.appDesignType)
                                setThemeMode(elementViewHolder?.getThemeMode() ?: 1)
                            }
                        }
                    }
                }
            }
            if (clearHighlightTag(binding.timelineImage, highlight))
            {
                binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
                binding.frameImageViewHolder?.background = null
            }
        }
    }

    /**
     * Called while a handle is dragged, and acts only once the cursor reaches the end of the
     * view's text. If a later view exists, this view's cursor is turned off and the selection
     * moves into it. The thumbnail is reported as running from the cursor start to the end of this
     * view's text. When no later view exists, the selection is finished here.
     */
    override fun onSelectionHandleMoved(
        textView: SelectableTextView, mEventX: Int, mEventY: Int, mPreviousEventX: Int,
        mPreviousEventY: Int
    ) {
        setSelectedTextView(textView)
        if (textView.isCursorAtEnd) {
            val nextTextView = findNextVisibleTextView(textView)
            if (nextTextView != null) {
                textView.setCursorFlag(false)
                if (nextTextView is SelectableTextView) {
                    updateTextViewSelection(nextTextView, textView)
                }
                else if (nextTextView is ImageView)
                {
                    if (binding.timelineImage?.id == nextTextView.id)
                    {
                        binding.viewHighlightImage?.run {
                            visibility = VISIBLE
                            setBackgroundColor(selectionColor)
                        }
                        val viewText: String = textView.text.toString()
                        val highLightinfo = HighlightInfo()
                        val start: Int = textView.getCursorSelection().start
                        val end: Int = textView.getCursorSelection().end
                        highLightinfo.startOffsetValue = textView.getCursorSelection().start
                        // The substring bounds are ordered because a backwards drag leaves start
                        // greater than end.
                        highLightinfo.previousHighlightText = if (start < end) viewText.substring(start, end) else viewText.substring(end, start)
                        highLightinfo.endOffsetValue = viewText.length
                        highLightinfo.previousEndOffsetValue = textView.getCursorSelection().end
                        textSelectionListener?.highlightElement(
                            timeline as? CITElement,
                            highLightinfo
                        )

                        // After the image, the search continues past rootLayout to pick up the
                        // caption or credit.
                        val nextCaptionView = findNextVisibleTextView(binding.rootLayout)
                        if (nextCaptionView != null)
                        {
                            if (nextCaptionView is SelectableTextView)
                            {
                                updateTextViewSelection(nextCaptionView)
                            }
                        }
                        else
                        {
                            if (customViewHighlightListener == null)
                            {
                                val adapterPosition = elementViewHolder.adapterPosition
                                textSelectionListener?.canEditAt(
                                    adapterPosition,
                                    0,
                                    ""
                                )
                            }
                            else
                            {
                                customViewHighlightListener?.onTextSelected(
                                    this,
                                    selectedTextView
                                )
                            }
                        }
                    }
                }
            } else {
                textView.setCursorFlag(false)
                val textViewStartOffsetValue: Int = textView.getCursorSelection().start
                val textViewEndOffsetValue: Int = textView.getCursorSelection().end
                // The range is normalized, so start 12 and end 5 report 5..12 with 12 as the edit
                // offset.
                val startPos = Math.min(textViewStartOffsetValue, textViewEndOffsetValue)
                val endPos = Math.max(textViewEndOffsetValue, textViewStartOffsetValue)
                if (customViewHighlightListener == null) {
                    val adapterPosition = elementViewHolder.adapterPosition
                    textSelectionListener?.let {
                        val selectedText = textView.text.toString().substring(startPos, endPos)
                        it.canEditAt(
                            adapterPosition,
                            endPos, selectedText
                        )
                    }
                } else {
                    customViewHighlightListener?.onTextSelected(
                        this,
                        selectedTextView
                    )
                }
            }
        }
    }

    /**
     * Gets the highlight ID at the specified start and end offsets.
     *
     * @param textView The SelectableTextView containing the highlight.
     * @param startValue The start offset of the highlight.
     * @param endValue The end offset of the highlight.
     * @return The highlight ID or null if not found.
     */
    protected fun getHighlightIdAt(textView: SelectableTextView, startValue: Int, endValue: Int): String? {
        // Looks up the highlight whose stored range matches exactly on both offsets. Overlapping
        // or partial ranges do not count. The tag is cast to a list without a type check. When
        // several entries match, the last one wins; for example, (3,9,"h1") and (3,9,"h2") return
        // "h2". Returns null when the tag is absent.
        val tag = textView.getTag(R.string.highlight_tag)
        val resultList: List<HighlightDetail>? = if (tag != null) tag as List<HighlightDetail> else null
        var highlightId: String? = null

        if (resultList != null) {
            for (resultItem in resultList) {
                val startOffset = resultItem.startCharacterOffset
                if (startOffset == startValue && resultItem.endCharacterOffset == endValue) {
                    highlightId = resultItem.highlightId
                }
            }
        }
        return highlightId
    }

    /**
     * Resets the highlights within the timeline view.
     */
    fun resetHighlights() {
        // Hides the image overlay and turns the cursor back on for text views, including headers,
        // whose default color equals the current selectionColor. Views painted with a saved
        // highlight's color by applyHighlightToTextView are left alone.
        binding.viewHighlightImage?.visibility = GONE
        val timelineView = binding.timelineView
        if (timelineView != null)
        {
            for (i in 0 until timelineView.childCount) {
                if (timelineView.getChildAt(i) != null && timelineView.getChildAt(i) is SelectableTextView) {
                    if ((timelineView.getChildAt(i) as SelectableTextView).getDefaultSelectionColor() == selectionColor) {
                        (timelineView.getChildAt(i) as SelectableTextView).setCursorFlag(true)
                    }
                }
                else
                {
                    if (timelineView.getChildAt(i) != null && timelineView.getChildAt(i).id == R.id.linearHeader)
                    {
                        val linearHeaderContainer = timelineView.getChildAt(i) as LinearLayout
                        for (j in 0 until linearHeaderContainer.childCount) {
                            if (linearHeaderContainer.getChildAt(j) != null && linearHeaderContainer.getChildAt(j) is SelectableTextView) {
                                if ((linearHeaderContainer.getChildAt(j) as SelectableTextView).getDefaultSelectionColor() == selectionColor) {
                                    (linearHeaderContainer.getChildAt(j) as SelectableTextView).setCursorFlag(true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the state change of the selection handle.
     *
     * @param textView The SelectableTextView containing the selection handle.
     * @param mEventX The x-coordinate of the event.
     * @param mEventY The y-coordinate of the event.
     * @param isStartCursorMoved True if the start cursor has been moved, false otherwise.
     */
    override fun onSelectionHandleStateChanged(
        textView: SelectableTextView, mEventX: Int, mEventY: Int,
        isStartCursorMoved: Boolean
    ) {
        // Normalizes the cursor range, finds any saved highlight that covers it exactly, and
        // forwards the range, text and touch point. Which handle moved is passed on unchanged.
        val textViewStartOffsetValue: Int = textView.getCursorSelection().start
        val textViewEndOffsetValue: Int = textView.getCursorSelection().end
        val startPos = Math.min(textViewStartOffsetValue, textViewEndOffsetValue)
        val endPos = Math.max(textViewEndOffsetValue, textViewStartOffsetValue)
        textSelectionListener?.let {
            val mHighlightId = getHighlightIdAt(textView, startPos, endPos)
            val highlightText = textView.text.toString().substring(startPos, endPos)

            it.onTextSelected(mHighlightId, startPos, endPos, mEventX, mEventY, false, highlightText, isStartCursorMoved)
        }
    }

    // Interface method implementations

    /**
     * Handles click events for text views and image views.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        // Only text views reach the body. touchX and touchY come from the onTouch call that
        // precedes the click. A tap inside a selection opens its definition. The boolean passed is
        // true when the span's color differs from the default, which marks a saved highlight
        // rather than a fresh selection. A tap outside any selection deactivates selection.
        if (!GlobalState.isEnabled()) return
        if (v is SelectableTextView) {
            val selectableTextView = v
            selectableTextView.setHighlightColor(Color.TRANSPARENT)
            val offset = selectableTextView.getOffsetForCoordinate(touchX, touchY)
            val selection = selectableTextView.getSelectionAt(offset)
            if (selection.offsetInSelection(offset)) {
                val start = Math.min(selection.start, selection.end)
                val end = Math.max(selection.start, selection.end)
                val selectionColor = selectableTextView.getSelectionColor(start, end)
                if (selectionColor != ViewUtils.defaultSelectionColor(appDesignType)) {
                    textSelectionListener?.let {
                        it.showDefinition(
                            getHighlightIdAt(selectableTextView, start, end),
                            rawTouchX,
                            rawTouchY,
                            true,
                            selectableTextView.text.toString().substring(start, end)
                            )
                    }
                }
                else {
                    textSelectionListener?.let { it.showDefinition(
                        getHighlightIdAt(selectableTextView, start, end),
                        rawTouchX,
                        rawTouchY,
                        false,
                        selectableTextView.text.toString().substring(start, end))
                    }
                }
                // With the vertical bar feature on, the tapped highlight's id is also reported
                // along with the row's adapter position.
                if (VerticalBarDrawer.isEnabled())
                {
                    val highlightID = getHighlightIdAt(selectableTextView, start, end)
                    val adapterPosition = elementViewHolder.adapterPosition
                    textSelectionListener?.onLabelChosen(adapterPosition, highlightID)
                }
            } else {
                textSelectionListener?.setSelectionActive(false)
            }
        }
    }

    /**
     * Handles long click events to display selection menu for text elements.
     *
     * @param v The view that was long-clicked.
     * @return True if the long click was handled, false otherwise.
     */
    override fun onLongClick(v: View): Boolean {
        // Ignored during a pinch or while selection is disabled; every other long press is
        // consumed by returning true. On text, a press inside a saved, non-instructor highlight
        // asks the listener to copy the element; otherwise a new selection starts at the press. On
        // the thumbnail, a highlight id tag opens its definition; otherwise the whole element is
        // selected.
        if (PinchZoomDetector.isPinching()) return false
        if (!enabled) return false
        textSelectionListener?.setSelectionActive(true)
        if (v is SelectableTextView) {
            val selectableTextView = v
            val offset = selectableTextView.getOffsetForCoordinate(touchX, touchY)
            val selection = selectableTextView.getSelectionAt(offset)
            val isInSelection = selection.offsetInSelection(offset)
            val tag = selectableTextView.getTag(R.string.tag_element)
            val citElement = tag as? CITElement
            if (isInSelection && elementViewHolder!!.supportsHighlights()) {
                val start = Math.min(selection.start, selection.end)
                val end = Math.max(selection.start, selection.end)
                val highlightDetail:HighlightDetail? = elementViewHolder!!.getHighlightDetailAt(selectableTextView, start, end)
                if (highlightDetail != null && !highlightDetail.isInstructorNote) {
                    textSelectionListener?.let {
                        it.copyElement(
                            elementViewHolder!!.getElement(),
                            highlightDetail.highlightId
                        )
                    }
                }
            } else if (citElement != null && enabled) {
                selectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                selectableTextView.apply {
                    defaultSelectionColor = selectionColor
                    setThemeMode(elementViewHolder.getThemeMode())
                }
                // The returned info is discarded; the call opens the cursor, whose range is then
                // read back and ordered.
                createHighlightInfo(touchX, touchY, selectableTextView)
                val startPos = Math.min(selectableTextView.getCursorSelection().start, selectableTextView.getCursorSelection().end)
                val endPos = Math.max(selectableTextView.getCursorSelection().end, selectableTextView.getCursorSelection().start)
                // The element's count field receives the typeface style before the menu is shown.
                citElement.count = ViewUtils.getTypefaceStyle(selectableTextView)
                textSelectionListener?.showSelectionMenu(citElement, startPos, endPos, rawTouchX, rawTouchY, selectableTextView.text.toString().substring(startPos,
                    endPos), true, selectableTextView.getText())
                setSelectedTextView(selectableTextView)
            }
        }
        else if (v is ImageView) {
            val imageView = v
            if (imageView.getTag(R.string.highlight_tag) is String && GlobalState.isEnabled())
            {
                val definitionId = imageView.getTag(R.string.highlight_tag) as String

                textSelectionListener?.showDefinition(definitionId, rawTouchX, rawTouchY, true, "")
            }
            else
            {
                selectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                // highlightAdded is reset after the walk, so the next whole-element long press
                // opens the menu again.
                highlightViews(this)
                highlightAdded = false
            }
        }
        return true
    }

    /**
     * Highlights the views within the given ViewGroup.
     *
     * @param viewGroup The ViewGroup containing the views to highlight.
     */
    private fun highlightViews(viewGroup: ViewGroup)
    {
        // Selects every visible eligible view under viewGroup, recursing into child groups. The
        // first one found opens the selection menu and the others are reported through
        // highlightElement. For a visible header1, image and caption, header1 opens the menu with
        // range 0..length, and the image and caption follow as highlightElement calls.
        // clearSelection is local to each recursive call, so dismissSelection runs at the end of
        // whichever level opened the menu.
        var clearSelection = false
        for (i in 0 until viewGroup.childCount)
        {
            val view = viewGroup.getChildAt(i)
            if (view is ViewGroup) {
                // If the view is a ViewGroup, recursively call this method
                highlightViews(view)
            } else {
                // If the view is not a ViewGroup, highlight it when visible
                if (view.visibility == View.VISIBLE)
                {
                    if (view is ImageView && binding?.timelineImage?.id == view.id)
                    {
                        binding?.viewHighlightImage?.run {
                            setBackgroundColor(selectionColor)
                            visibility = View.VISIBLE
                        }

                        if (highlightAdded)
                        {
                            textSelectionListener?.highlightElement(
                                timeline as? CITElement,
                                HighlightInfo()
                            )
                        }
                        else
                        {
                            textSelectionListener?.showSelectionMenu(
                                timeline as? CITElement, 0,
                                0,
                                rawTouchX, rawTouchY,  ""
                                , false, null)
                            highlightAdded = true
                            clearSelection = true
                        }
                    }
                    else if (view is SelectableTextView)
                    {
                        val selectableTextView = view
                        // Text views that never received a highlight config are not selectable and
                        // are skipped.
                        if (selectableTextView.highlightConfig == null) continue
                        selectableTextView.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                        selectableTextView.setThemeMode(elementViewHolder.getThemeMode())
                        // All caps is turned off while the full-length span is added and then
                        // turned back on.
                        if (selectableTextView.isAllCaps)
                        {
                            selectableTextView.isAllCaps = false
                            selectableTextView.addSelectionSpan(
                                0, selectableTextView.text.toString().length, false, false
                            )
                            selectableTextView.isAllCaps = true
                        }
                        else
                        {
                            selectableTextView.addSelectionSpan(
                                0,
                                selectableTextView.text.toString().length, false, false
                            )
                        }
                        val citElement = if(view.getTag(R.string.tag_element) is CITElement) view.getTag(R.string.tag_element) as CITElement else null
                        if (highlightAdded)
                        {
                            val highLightinfo = HighlightInfo()
                            highLightinfo.startOffsetValue = 0
                            // The whole text, 0 to its length, is reported as the highlighted
                            // range.
                            highLightinfo.endOffsetValue =
                                selectableTextView.text.toString().length
                            highLightinfo.highlightText = selectableTextView.text
                                .toString()
                            ViewUtils.applyTextToCitation(citElement, selectableTextView)

                            textSelectionListener?.highlightElement(
                                citElement,
                                highLightinfo
                            )
                        }
                        else
                        {
                            citElement?.count =  ViewUtils.getTypefaceStyle(selectableTextView)
                            textSelectionListener?.let { it.showSelectionMenu(
                                citElement, 0, selectableTextView.text.toString().length, rawTouchX, rawTouchY, selectableTextView.text.toString(),false, selectableTextView.text)
                            }
                            highlightAdded = true
                            clearSelection = true
                        }
                    }
                }
            }
        }
        if (clearSelection) textSelectionListener?.dismissSelection()
    }

    /**
     * Handles touch events to track touch coordinates.
     *
     * @param view The view that received the touch event.
     * @param motionEvent The MotionEvent object containing touch information.
     * @return False to allow other listeners to handle the event.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        // Records both coordinate sets for the click handlers. Returning false lets the event
        // continue to the click and long-click listeners. It is registered on the text views and
        // on the thumbnail.
        touchX = motionEvent.x.toInt()
        touchY = motionEvent.y.toInt()
        rawTouchX = motionEvent.rawX.toInt()
        rawTouchY = motionEvent.rawY.toInt()
        return false
    }

    // Setter methods

    /**
     * Enables or disables selection functionality.
     *
     * @param isEnabled True to enable selection, false to disable.
     */
    fun setSelectionEnabled(isEnabled: Boolean) {
        // Read by advanceSelection and onLongClick.
        enabled = isEnabled
    }

    /**
     * Sets the quick view mode.
     *
     * @param mode True to enable quick view mode, false to disable.
     */
    fun setQuickViewMode(mode: Boolean) {
        // Affects text only on the next applyScale.
        fromQuickView = mode
    }

    /**
     * Sets the listener for text selection actions.
     *
     * @param listener The SelectionActionListener to set.
     */
    fun setTextSelectionListerner(listener: SelectionActionListener) {
        // Receives every selection, highlight and menu callback in this view.
        textSelectionListener = listener
    }

    /**
     * Sets the theme mode for the view.
     *
     * @param mode The theme mode to set.
     */
    fun setThemeMode(mode: Int) {
        // Already bound views are not repainted; the mode applies to highlights and text bound
        // afterwards.
        themeMode = mode
    }

    /**
     * Sets the scale value for the view.
     *
     * @param value The scale value to set.
     */
    fun setScaleValue(value: Float) {
        // Takes effect only when applyScale runs.
        scaleValue = value
    }

    /**
     * Sets whether to convert text to uppercase.
     *
     * @param value True to enable all caps, false to disable.
     */
    fun setAllCapsValue(value: Boolean) {
        // Takes effect only when applyAllCapsSetting runs.
        allCaps = value
    }

    /**
     * Sets the line spacing for the view.
     *
     * @param spacing The line spacing to set.
     */
    fun setLineSpacing(spacing:Float) {
        // Applies to the two headers, the caption and the credit, but not the page number.
        ViewUtils.scaleLineSpacing(context,binding.header1,  spacing)
        ViewUtils.scaleLineSpacing(context,binding.header2,  spacing)
        ViewUtils.scaleLineSpacing(context,binding.caption,  spacing)
        ViewUtils.scaleLineSpacing(context,binding.credit,  spacing)
    }

    /**
     * Sets the listener for custom view highlight actions.
     *
     * @param listener The TextSelectionListener to set.
     */
    fun setCustomViewHighlightListener(listener: TextSelectionListener) {
        // Once set, it takes the end of a cross-view selection in place of canEditAt.
        this.customViewHighlightListener = listener
    }

    /**
     * Sets the interactive tap listener.
     *
     * @param listener The StudyToolListener to set.
     */
    fun setInteractiveTapListener(listener: StudyToolListener) {
        // Must be set before bindTimeline so that bindTextView can wire link taps to it.
        interactiveTapListener = listener
    }

    /**
     * Sets the application design type.
     *
     * @param type The DesignVariant to set.
     */
    fun setAppDesignType(type: DesignVariant) {
        // Must be set before bindTimeline, because setDefaultColorAndListener copies it into each
        // text view.
        appDesignType = type
    }

    /**
     * Sets the highlight configuration for text views.
     *
     * @param config The HighlightConfig to set.
     */
    fun setHighlightConfig(config: HighlightConfig) {
        // Must be set before bindTimeline, because setDefaultColorAndListener copies it into each
        // text view.
        highlightConfig = config
    }

    /**
     * Sets the parse listener for footnote processing.
     *
     * @param listener The ElementLookup to set.
     */
    fun setParseListener(listener: ElementLookup?) {
        // Used by bindTextView, so it must be set before binding for footnotes to be processed.
        parseListener = listener
    }

    /**
     * Applies the current scale value to the text view in the layout.
     * If a scale value is set, it adjusts the font size of the layout accordingly.
     */
    fun applyScale() {
        // Values of -1 or lower are ignored. For example, -1.0 changes nothing, while 1.2 rescales
        // five views, including the page number.
        val floatValue = scaleValue
        if (floatValue != null && floatValue > -1.0f) {
            ViewUtils.scaleViewText(binding.header1, floatValue, fromQuickView)
            ViewUtils.scaleViewText(binding.header2, floatValue, fromQuickView)
            ViewUtils.scaleViewText(binding.caption, floatValue, fromQuickView)
            ViewUtils.scaleViewText(binding.credit, floatValue, fromQuickView)
            ViewUtils.scaleViewText(binding.pageNumber, floatValue, fromQuickView)
        }
    }

    /**
     * Applies the all caps setting to the text views in the layout.
     */
    fun applyAllCapsSetting() {
        ViewUtils.setAllCapsRecursive(binding.header1, allCaps)
        ViewUtils.setAllCapsRecursive(binding.header2, allCaps)
        ViewUtils.setAllCapsRecursive(binding.caption, allCaps)
        ViewUtils.setAllCapsRecursive(binding.credit, allCaps)
        ViewUtils.setAllCapsRecursive(binding.pageNumber, allCaps)
    }

    /**
     * Binds the page number of the timeline through the given holder.
     *
     * @param holder The ElementViewHolder that binds the page number.
     * @param citPageNumber The page number information.
     */
    fun setPageNumber(holder: ElementViewHolder?, citPageNumber: CitPageNumber) {
        // A null holder makes this a no-op.
        if (holder != null) {
            holder.applyCitPageNumber(timeline?.resourceId, timeline?.tags, citPageNumber, binding.pageNumber)
        }
    }

    /**
     * Binds the timeline data to the view and headers.
     *
     * @param holder The ElementViewHolder containing the view components.
     * @param timeline The Timeline object containing the timeline data.
     */
    fun bindTimeline(holder: ElementViewHolder, timeline: Timeline?) {
        // The order matters: the cache flag must be set before loadThumbnail, and timeline and
        // holder must be stored before bindTextView and loadThumbnail read them. Headers come from
        // the first two children, shown only when the child is a non-blank Text. For children
        // [Text "A", image], header1 shows "A" and header2 is hidden. bindTextView sets a view
        // VISIBLE again, so a view hidden by an earlier bind comes back when new content exists.
        shouldDisableNetwork = holder.isCacheOnly()

        this.timeline = timeline
        this.elementViewHolder = holder
        setTag(R.string.resource_id, timeline?.resourceId)
        val headerList = timeline?.getChildren()

        if (!headerList.isNullOrEmpty()) {
            if (headerList[0] is Text) {
                if (!(headerList[0] as Text).getText().isNullOrBlank()) {
                    val headerText = (headerList[0] as Text)
                    binding.header1.apply {
                        setTag(R.string.tag_element, headerText)
                    }
                    bindTextView(headerText, holder, binding.header1, false)
                } else {
                    binding.header1.visibility = View.GONE
                }
            } else {
                binding.header1.visibility = View.GONE
            }
            if (headerList.size > 1 && headerList[1] is Text) {
                if (!(headerList[1] as Text).getText().isNullOrBlank()) {
                    val headerText = (headerList[1] as Text)
                    binding.header2.apply {
                        setTag(R.string.tag_element, headerText)
                    }
                    bindTextView(headerText, holder, binding.header2, false)
                } else {
                    binding.header2.visibility = View.GONE
                }
            } else {
                binding.header2.visibility = View.GONE
            }
            binding.linearHeader.apply {
                // Stores timeline.isLocked on the header container under is_single_h4_tag.
                setTag(R.string.is_single_h4_tag, timeline?.isLocked)
            }
        } else {
            binding.header1.visibility = View.GONE
            binding.header2.visibility = View.GONE
        }

        // The image carries the timeline itself as its element, alongside the Text elements
        // carried by the text views.
        binding.timelineImage?.setTag(R.string.tag_element, timeline)
        loadThumbnail()
        holder.bindElementStyle(binding.rootContainer, timeline)
        holder.setAccessibilityLabels(
            headerList,
            context.getString(R.string.cite_accessibility_timeline),
            binding.timelineImage,
            binding.interactiveOverlay
        )
        // These two registrations are replaced by the lambdas set further down, since a view keeps
        // only one click listener.
        binding.timelineImage.setOnClickListener(this)
        binding.interactiveOverlay.setOnClickListener(this)

        if (timeline?.getStart() is Text) {
            if (!(timeline.getStart() as Text).text.isNullOrBlank()) {
                val startValue = timeline.getStart() as Text
                binding.caption.apply {
                    setTag(R.string.tag_element, startValue)
                }
                bindTextView(startValue, holder, binding.caption, true)
            } else {
                binding.caption.visibility = View.GONE
            }
        } else {
            binding.caption.visibility = View.GONE
        }
        // The image frame loses its padding when the global state is disabled.
        if (!GlobalState.isEnabled()) {
            binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
        }
        if (timeline?.getEnd() is Text) {
            if (!(timeline.getEnd() as Text).text.isNullOrBlank()) {
                val endValue = timeline.getEnd() as Text
                binding.credit.apply {
                    setTag(R.string.tag_element, endValue)
                    setResourceId(timeline.getEnd()?.resourceId)
                }
                bindTextView(endValue, holder, binding.credit, true)
            } else {
                binding.credit.visibility = View.GONE
            }
        } else {
            binding.credit.visibility = View.GONE
        }

        // Final click handlers: taps on the thumbnail or overlay report the timeline to
        // interactiveTapListener.
        binding.timelineImage?.setOnClickListener { view ->
            onThumbnailClick(this@TimelineView, timeline, view)
        }
        binding.interactiveOverlay?.setOnClickListener { view ->
            onOpenButtonClick(this@TimelineView, timeline, view)
        }

        // The page number is hidden on every bind.
        binding.pageNumber.visibility = View.GONE
        // Listeners and colors are applied after the text is bound, including to views that were
        // just hidden.
        setDefaultColorAndListener(binding.header1)
        setDefaultColorAndListener(binding.header2)
        setDefaultColorAndListener(binding.caption)
        setDefaultColorAndListener(binding.credit)
        // The thumbnail sends its long presses and touches here, so onLongClick's image branch has
        // fresh touch coordinates.
        binding.timelineImage.setOnLongClickListener(this)
        binding.timelineImage.setOnTouchListener(this)
    }

    /**
     * Binds text content to a TextView with HTML processing and styling.
     *
     * @param elementText The Text object containing the content to display
     * @param holder The ElementViewHolder for handling user interactions
     * @param targetView The TextView to populate with content
     * @param isCaption If false, the link text color is made transparent
     */
    fun bindTextView(elementText: Text, holder: ElementViewHolder?, targetView: MathMlTextView, isCaption: Boolean) {
        // A null text leaves the view unchanged, while empty text hides it. Otherwise footnotes
        // are expanded and the HTML is turned into a spannable with live links. timeline must
        // already be set, because its resourceId becomes the element's parent id.
        val rawContent = elementText.getText()
        if (rawContent != null) {
            elementText.parentResourceId = timeline?.resourceId // associate with parent element

            val contentLength = elementText.getText().length

            if (contentLength > 0) {
                val content = ViewUtils.processFootnotes(rawContent, parseListener)

                val htmlText: SpannableStringBuilder = ViewUtils.buildLinkedTextFromHtml(
                    context,
                    content,
                    null,
                    interactiveTapListener,
                    themeMode,
                    holder?.designVariant
                )
                // Header views, bound with isCaption false, get transparent link text; caption and
                // credit keep their link color.
                if (!isCaption) targetView.setLinkTextColor(Color.TRANSPARENT)

                targetView.highlightColor =  Color.TRANSPARENT
                // LinkMovementMethod makes the link spans clickable, and the SPANNABLE buffer lets
                // selection spans be added later.
                targetView.movementMethod = LinkMovementMethod.getInstance()
                targetView.setText(htmlText, TextView.BufferType.SPANNABLE)
                targetView.setResourceId(elementText.resourceId)
                targetView.visibility = VISIBLE

                holder?.applyListMarker(null, targetView, elementText,  "TextViewHolder")
            } else {
                targetView.visibility = GONE
            }
        }
    }

}
