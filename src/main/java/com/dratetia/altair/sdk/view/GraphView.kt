/*
 * Shows a graph element in a list row and handles text selection and saved highlights across its
 * headers, thumbnail image, caption and source. bindGraph builds header views or a single
 * chart-title link from the element's children, loads a thumbnail when a DIV child has no data
 * points, and fills the caption and source; each text view is wired back to this view for clicks,
 * long clicks, touches and cursor moves. onTouch records the touch point that onClick and
 * onLongClick turn into a character offset. A selection either stays in one text view or is
 * carried forward through findNextTextView into later visible views and the thumbnail, sharing
 * selectionColor, selectedTextView and highlightAdded along the way. Saved highlights arrive
 * through applyHighlight, are matched to views by resource id or graph label, and are removed by
 * updateHighlights; setAppDesignType, setHighlightConfig and setScaleValue must be called before
 * bindGraph because binding reads them.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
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
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.GraphDivElement
import com.dratetia.altair.sdk.model.GraphElement
import com.dratetia.altair.sdk.model.GraphPreviewElement
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import gl.CursorStateListener
import app.pagerow.GraphRowItemBinding
import app.design.DesignVariant
import app.highlight2.ViewHierarchyInfo as NoteIndicator
import chatbot.listeners.TextSelectionListener
import app.highlight.VerticalBarDrawer as NoteFeature
import app.selection.SelectionActionListener
import cite.reader.GlobalState
import app.content.view.CiteConstants as ColorDefaults
import app.content.view.PinchZoomDetector
import java.util.Locale

class GraphView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, CursorStateListener {
    /**
     * Element from the last bindGraph call that had a non-null element; a later null call leaves
     * it in place. Thumbnail loading, image highlighting and getElement all read it.
     */
    private var graphElement: GraphElement? = null
    /**
     * Row holder that supplies styling, highlight storage, the adapter position and the theme
     * mode; most calls through it are skipped while it is null.
     */
    private var elementViewHolder: ElementViewHolder? = null
    private var selectionActionListener: SelectionActionListener? = null
    /**
     * Picks the default selection and highlight colors; binding copies it into every text view, so
     * it must be set before bindGraph.
     */
    private var designType = DesignVariant.DESIGN_1
    /**
     * Inflated once in init and attached to this layout, so rebinding reuses the same child views.
     */
    private var binding: GraphRowItemBinding
    /**
     * Touch point in the touched view's own coordinates, saved by onTouch and used to find the
     * character offset under the finger.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Touch point in screen coordinates, passed to the listener so that menus and definitions open
     * at the finger's position.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0

    /**
     * Color of the selection in progress; clearSelectionHighlights only resets text views whose
     * default color still equals it.
     */
    private var selectionColor = ColorDefaults.colorSkyBlue
    /**
     * While false, updateSelection returns at once and onLongClick declines the press.
     */
    private var highlightEnabled = false
    private var customViewHighlightListener: TextSelectionListener? = null
    /**
     * False until the first part of a whole-graph selection pass has opened the selection menu;
     * later parts are then added with highlightElement. onLongClick resets it after each pass.
     */
    private var highlightAdded = false
    /**
     * Text view that most recently took part in a selection; applyHighlight sets it back to null.
     */
    private var selectedTextView: SelectableTextView? = null
    /**
     * Copied into text views during binding; applyHighlightsRecursively skips text views whose
     * config is null, so set it before bindGraph.
     */
    private var highlightConfig : HighlightConfig? = null
    private var captionsHidden = false
    /**
     * Theme used only for the colors of saved highlights, while the selection code reads the
     * holder's theme mode and falls back to 1.
     */
    private var themeMode = 0
    /**
     * Text scale applied to headers at bind time and to caption, source and page number in
     * applyTextScale; applyTextScale ignores values of -1 and below.
     */
    private var scaleValue = 0.0f
    private var autoScaleEnabled = false
    /**
     * When true, Glide may only serve the thumbnail from its cache.
     */
    private var networkDisabled = false
    private var defaultText : String

    init {
        binding = GraphRowItemBinding.inflate(LayoutInflater.from(context), this, true)
        defaultText = ""
    }

    /**
     * Fills the caption from a FIGCAPTION child and the source from a P child, matching tag names
     * case-insensitively; blank text hides the view. The child first receives the graph's resource
     * id, so the elements tagged on these views carry that id, which applyHighlightToViews later
     * compares against the highlight's resource ids.
     */
    private fun bindTextElement(graphSingleElement: Element,  elementViewHolder: ElementViewHolder?) {
        graphSingleElement.resourceId = graphElement?.resourceId
        // With captions hidden, the caption view keeps whatever visibility it already had.
        if (!captionsHidden) {
            if ("FIGCAPTION".equals(graphSingleElement.tagName, true)) {
                // A child that is not a Text gives null here, and null text counts as blank, so
                // the caption is hidden.
                val graphText = graphSingleElement as? Text
                if (!graphText?.text.isNullOrBlank()) {
                    binding.caption.visibility = VISIBLE
                    binding.caption.setResourceId(graphSingleElement.resourceId)
                    elementViewHolder?.applyTextContent(binding.caption, graphText)
                    binding.caption.setTag(R.string.tag_element, graphText)
                } else {
                    binding.caption.visibility = GONE
                }
            }
        }

        // Any child whose tag is not P hides the source view.
        if ("P".equals(graphSingleElement.tagName,true)) {
            val graphText = graphSingleElement as? Text
            if (!graphText?.text.isNullOrBlank()) {
                binding.source.visibility = VISIBLE
                binding.source.setResourceId(graphSingleElement.resourceId)
                elementViewHolder?.applyTextContent(binding.source, graphText)
                binding.source.setTag(R.string.tag_element, graphText)
            } else {
                binding.source.visibility = GONE
            }
        } else {
            binding.source.visibility = GONE
        }
    }
    /**
     * Wires a text view back to this view: clicks, long clicks and touches reach the handlers
     * below, and cursor changes reach onSelectionHandleMoved and onSelectionHandleStateChanged.
     * The default selection color comes from the current design type. Without a holder the theme
     * mode falls back to 1. Null input does nothing.
     */
    private fun setDefaultColorAndListener(tv: SelectableTextView?) {
        tv?.let {
            val selectionColor = ViewUtils.defaultSelectionColor(designType)
            it.defaultSelectionColor = selectionColor
            it.setThemeMode(elementViewHolder?.themeMode ?: 1)
            it.setOnLongClickListener(this)
            it.setOnClickListener(this)
            it.setOnTouchListener(this)
            it.setOnCursorStateChangedListener(this)
            it.setAppDesignType(designType)
            it.highlightConfig = highlightConfig
        }
    }

    /**
     * Binds one graph element to the row. A child with a tag name becomes a header (a
     * two-character tag starting with uppercase H, or a P with class widgetGraphTitle); a DIV
     * child becomes either a chart-title link or a thumbnail; every such child then also goes
     * through bindTextElement. Header and link texts are collected into an accessibility label for
     * the thumbnail and its overlay. With a null element only the holder and the cache flag are
     * updated.
     */
    fun bindGraph(elementViewHolder: ElementViewHolder?, graphElement: GraphElement?) {
        this.elementViewHolder = elementViewHolder
        // Without a holder the network is allowed.
        this.networkDisabled = elementViewHolder?.isCacheOnly() ?: false
        if (graphElement != null) {
            val layoutInflater = LayoutInflater.from(context)
            this.graphElement = graphElement
            this.setTag(R.string.resource_id, graphElement.resourceId)
            elementViewHolder?.bindElementStyle(binding.parentLayout,graphElement)
            // On a reused row this removes the headers of the previously bound element, which
            // would otherwise stay above the new ones.
            if(binding.headerContainer.childCount > 0) {
                binding.headerContainer.removeAllViews()
            }
            // Starts with the generic graph label; header and link texts are appended to it with
            // no separator.
            val builder = StringBuilder()
            builder.append(context.getString(R.string.cite_accessibility_graph))
            graphElement.children?.forEach{ it ->
                if (!TextUtils.isEmpty(it?.tagName)) {
                    // startsWith is case-sensitive here, so a lowercase tag such as h4 is not
                    // treated as a header.
                    if ((it.tagName.startsWith("H", false) && it.tagName.length == 2) ||
                            (it.tagName.startsWith("P", false) && "widgetGraphTitle".equals(it.className, true))) {
                        val headerInflate: View = layoutInflater.inflate(R.layout.header_text_view, null)
                        if (elementViewHolder != null) {
                            // The style key uses the graph's tag and class, not the child's: a
                            // graph with tag figure and class chart gives FIGURE.chart.
                            val tagName = graphElement.tagName.uppercase(Locale.getDefault())
                            elementViewHolder.applyElementStyle(headerInflate, tagName + "." + graphElement.className)
                        }
                        val tv = headerInflate.findViewById<MathMlTextView>(R.id.header_text_row)
                        // MathMlTextView is passed to setDefaultColorAndListener below, which
                        // takes a SelectableTextView, so headers get the same selection handling
                        // as caption and source.
                        tv.setContent(it, elementViewHolder?.studyToolListener)
                        tv.setTag(R.string.tag_element, it)
                        it.resourceId = it.resourceId
                        val graphText = it as Text
                        if (!graphText?.text.isNullOrBlank()) {
                            builder.append(graphText?.text)
                        }
                        elementViewHolder?.bindElementStyle(tv, it)
                        setDefaultColorAndListener(tv)
                        // Only the first header added after the container was cleared carries this
                        // tag.
                        if (binding.headerContainer.childCount == 0) { tv.setTag(R.string.is_first_h4_tag, true) }
                        binding.headerContainer.addView(headerInflate)
                        // Scaling happens here at bind time, so setScaleValue must come before
                        // bindGraph for headers to pick it up.
                        ViewUtils.scaleViewText(tv, scaleValue, autoScaleEnabled)
                    } else if ("DIV".equals(it.tagName,true)) {
                        // A single header layout serves the whole DIV: every data point writes
                        // into its one text view.
                        val headerPreviewLayout = layoutInflater.inflate(R.layout.header_text_view, null)
                        val headerPreviewSingleLayout = headerPreviewLayout.findViewById<TextView>(R.id.header_text_row)
                        val graphDiv = it as? GraphDivElement
                        it.resourceId = it.resourceId
                        if(elementViewHolder!=null) {
                            val tagName = graphDiv?.tagName?.uppercase(Locale.getDefault() )
                            // The class string is rewritten to a single underscore-joined key
                            // before the style is looked up.
                            var className = graphDiv?.className?.replace("pearson-component graph",
                                    "pearson_component_graph")
                            elementViewHolder.applyElementStyle(headerPreviewLayout,"$tagName.$className")
                        }
                        // A DIV with data points becomes a clickable title; one without data
                        // points becomes the thumbnail image.
                        if((graphDiv?.dataPoints?.size ?: 0) > 0) {
                            graphDiv?.dataPoints?.forEach { item ->
                                val elementData = item as? GraphPreviewElement
                                // Each data point's first child is used as the link, and its class
                                // is forced to buttonWidgetGraph before its text is applied to the
                                // single-line, end-ellipsized title.
                                val linkElement = elementData?.children?.get(0)
                                linkElement?.let { link ->
                                    link.className = "buttonWidgetGraph"
                                    headerPreviewSingleLayout.maxLines = 1
                                    headerPreviewSingleLayout.ellipsize = TextUtils.TruncateAt.END

                                    if(elementViewHolder!=null) {
                                        elementViewHolder.applyTextContent(headerPreviewSingleLayout, link as Text)
                                    }
                                    headerPreviewSingleLayout.setTag(R.string.tag_element, link)
                                    val text = link as Text
                                    if (!text?.text.isNullOrBlank()) {
                                        builder.append(text?.text)
                                    }
                                    // Each pass replaces the previous listener, so after the loop
                                    // a click on the layout opens the last data point's link.
                                    headerPreviewLayout.setOnClickListener { view ->
                                        onTitleClick(graphDiv, link, elementViewHolder, view)
                                    }
                                }
                            }
                            binding.headerContainer.addView(headerPreviewLayout)
                        } else {
                            binding.thumbnailImage.setTag(R.string.tag_element,graphElement)
                            // Loads the image from the graph's text, or asks the study-tool
                            // listener for a URL when that text is empty.
                            loadThumbnail(graphDiv);
                            // Both the image and its overlay clear the chart title before
                            // reporting the div, while a title click sets it.
                            binding.thumbnailImage.setOnClickListener { view ->
                                onThumbnailCleared(graphDiv, elementViewHolder, view)
                            }
                            binding.interactiveOverlay.setOnClickListener { view ->
                                onTextCleared(graphDiv, elementViewHolder, view)
                            }
                        }
                    }
                    // Runs for every child with a tag name, headers and DIVs included, so each of
                    // them also gets the graph's resource id.
                    bindTextElement(it, elementViewHolder)
                }
            }
            setContentDescription(builder)
            // Hidden on each bind; bindPageNumber later hands it to the holder.
            binding.pageNumber.visibility = GONE
            // With the global flag off, the frame loses the padding that a saved image highlight
            // adds.
            if(!GlobalState.isEnabled()) {
                binding.frameImageViewHolder.setPadding(0, 0, 0, 0)
            }
            setDefaultColorAndListener(binding.caption)
            setDefaultColorAndListener(binding.source)
            // Long presses on the thumbnail either open an existing highlight or select the whole
            // graph, using the coordinates that onTouch records.
            binding.thumbnailImage.setOnLongClickListener(this)
            binding.thumbnailImage.setOnTouchListener(this)
        }
    }

    // Starts a selection of up to five characters at the touched offset.
    private fun buildHighlightInfo(touchX: Int, touchY: Int, txtView: SelectableTextView) : HighlightInfo? {
        // A negative offset means no character was hit, so null is returned and no cursor starts.
        // Example: offset 10 in a 12-character text gives end 15, which is clamped to 11, so the
        // cursor spans 10 to 11. Empty text records 0 to 0 without starting a cursor.
        var startOffsetValue = txtView.getOffsetAtTouch(touchX, touchY)
        val info = HighlightInfo()
        if(startOffsetValue > -1) {
            var endOffsetValue = startOffsetValue + 5
            val length = txtView.text.length
            if (length == 0) {
                startOffsetValue = 0
                endOffsetValue = 0
            } else if (endOffsetValue >= length) {
                endOffsetValue = length - 1
                txtView.startCursor(startOffsetValue, endOffsetValue)
            } else {
                txtView.startCursor(startOffsetValue, endOffsetValue)
            }
            info.endOffsetValue = endOffsetValue
            info.startOffsetValue = startOffsetValue
            info.highlightText = txtView.text.toString().substring(0, endOffsetValue)
            return info
        }
        return null
    }

    /**
     * Every hand-off of a selection to a new view passes through here: the view is remembered, and
     * the custom listener is told through onTextDeselected.
     */
    private fun setCurrentTextView(txtView: SelectableTextView) {
        selectedTextView = txtView;
        customViewHighlightListener?.onTextDeselected(txtView)
    }
    /**
     * Continues a selection into txtView. It takes the current selection color, starts a cursor
     * from the touch point (0, 0), and reports the view's element together with the previous
     * view's selected text, ordered low to high, and that view's raw end offset.
     */
    private fun selectTextView(txtView: SelectableTextView , currentTextView : SelectableTextView? ) {
        txtView.defaultSelectionColor = selectionColor;
        txtView.setThemeMode(elementViewHolder?.themeMode ?: 1)
        var highlightInfo = buildHighlightInfo(0, 0, txtView);
        setCurrentTextView(txtView)
        currentTextView?.let {
            // Runs only when a previous view is given; the !! assertions require that view to have
            // a cursor selection.
            highlightInfo?.previousHighlightText = currentTextView?.text.toString().substring(minOf(currentTextView?.cursorSelection!!.start, currentTextView?.cursorSelection!!.end), maxOf(currentTextView?.cursorSelection!!.start, currentTextView?.cursorSelection!!.end))
            currentTextView?.cursorSelection?.end?.let { end->  highlightInfo?.previousEndOffsetValue = end }
        }
        val element = ViewUtils.applyTextToCitation(txtView.getTag(R.string.tag_element) as? CITElement, txtView)
        selectionActionListener?.highlightElement(element, highlightInfo)
    }

    // Returns the next visible selectable view after currentView in the layout.
    private fun findNextTextView(currentView: View?) : View? {
        // Only direct children of the parent layout are scanned, except for the header container,
        // whose header layouts are searched one level deep.
        val viewGroup = binding.parentLayout
        // indexOfChild returns -1 for null and for views outside the parent layout, so the scan
        // then starts at the first child. updateSelection relies on this by passing null, and a
        // header text view, which is not a direct child, also restarts the scan at the header
        // container.
        val currentIndex = viewGroup.indexOfChild(currentView)
        if (currentIndex < viewGroup.childCount - 1) {
            for (i in currentIndex + 1 until viewGroup.childCount) {
                val childView = viewGroup.getChildAt(i)
                if (childView.visibility == VISIBLE) {
                    if (childView.id == binding.headerContainer.id) {
                        val headerContainer = binding.headerContainer
                        // Inside the header container the search starts after the header layout
                        // that holds currentView, and the first child of each layout is the
                        // candidate. If no later header qualifies, the outer scan moves on to the
                        // following children.
                        val headerIndex = headerContainer.indexOfChild((currentView?.parent as View?) ?: currentView)
                        for (j in headerIndex + 1 until headerContainer.childCount) {
                            var childHView = headerContainer.getChildAt(j)
                            if (childHView.visibility == VISIBLE && childHView is LinearLayout) {
                                val linearLayout = childHView
                                if (linearLayout.childCount > 0) {
                                    childHView = linearLayout.getChildAt(0)
                                    if (childHView.visibility == VISIBLE && childHView is SelectableTextView) {
                                        return childHView;
                                    }
                                }
                            } else if (childHView.visibility == VISIBLE && childHView is SelectableTextView) {
                                return childHView;
                            }
                        }
                    } else if (childView.id == binding.thumbnailContainer.id) {
                        // A visible thumbnail container yields the image view inside it.
                        return binding.thumbnailImage;
                    } else if (childView is SelectableTextView) {
                        return childView;
                    }
                }
            }
        } else
            return null;
        return null;
    }

    /**
     * Starts a multi-view selection at the first selectable view in the row. A text view continues
     * the selection directly. For the thumbnail, the image gets a color overlay, the graph is
     * reported with the passed view's selected text, and the selection moves to the next text view
     * after the image frame. When nothing follows, the custom listener or canEditAt at the adapter
     * position ends the selection.
     */
    fun updateSelection(view: SelectableTextView?, color: Int) {

        if (!highlightEnabled) return
        selectionColor = color

        val currentSelectedTextView = if(view != null) view else null;
        val view = findNextTextView(null)
        if( view != null) {
            if (view is SelectableTextView) {
                selectTextView(view, currentSelectedTextView)

            } else if (view is ImageView) {

                binding.viewHighlightImage.let {
                    it.setBackgroundColor(selectionColor);
                    it.visibility = VISIBLE;
                }
                val info = HighlightInfo()
                // The previous text is the passed view's cursor range in low-to-high order, or
                // null when there is no view or no cursor.
                info.previousHighlightText = if (currentSelectedTextView != null && currentSelectedTextView?.cursorSelection != null) { currentSelectedTextView?.text.toString().substring(minOf(currentSelectedTextView?.cursorSelection!!.start, currentSelectedTextView?.cursorSelection!!.end), maxOf(currentSelectedTextView?.cursorSelection!!.start, currentSelectedTextView?.cursorSelection!!.end)) } else null
                selectionActionListener?.highlightElement(graphElement as? CITElement, info)
                val nextView = findNextTextView(binding.frameImageViewHolder)
                if (nextView != null) {
                    if (nextView is SelectableTextView) {
                        selectTextView(nextView, null)
                    }
                } else {
                    // A custom listener takes precedence; otherwise the holder's adapter position
                    // is reported with offset 0 and empty text.
                    if (customViewHighlightListener != null) {
                        customViewHighlightListener?.onTextSelected(this, selectedTextView)
                    } else {
                        elementViewHolder?.let {
                            selectionActionListener?.canEditAt(it.adapterPosition, 0, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates range selection over the parent layout to the holder. The returned view becomes
     * the current selection only if it is selectable text. Returns null without a holder.
     */
    fun selectUntilResource(lastResourceId: String, selectionColor: Int, startOffset: Int, endOffset: Int): View? {
        this.selectionColor = selectionColor
        val view = elementViewHolder?.selectTextRange(binding.parentLayout, lastResourceId, selectionColor, startOffset, endOffset)
        if (view is SelectableTextView) {
            selectedTextView = view
        }
        return view
    }

    fun isTextSelected() : Boolean {
        // False when no view has been selected since the last applyHighlight.
        selectedTextView?.let { return  it.isCursorActive } ?: run { return false }
    }
    /**
     * Removes one saved highlight from this row. For each direct child of the parent layout that
     * is selectable text, the holder returns the matching detail and its range is cleared. The
     * thumbnail loses its padding and background only when its tag holds this highlight's id.
     */
    fun updateHighlights(highlight: CITHighlight) {
        val layout = binding.parentLayout
        for (j in 0 until layout.childCount) {
            val viewChild = layout.getChildAt(j)
            if (viewChild != null && viewChild is SelectableTextView) {
                val textView = viewChild as SelectableTextView
                elementViewHolder?.let {
                    val highlightDetail = it.removeHighlightDetail(textView, highlight)
                    highlightDetail?.let {
                        textView.removeSelectionRange(
                                highlightDetail.startCharacterOffset,
                                highlightDetail.endCharacterOffset
                        )
                    }
                }
                // The color is reset even when the holder found no matching detail.
                textView.defaultSelectionColor = ViewUtils.defaultSelectionColor(designType)
                textView.setThemeMode(elementViewHolder?.themeMode ?: 1)
            }
        }

        if (clearHighlightTag(binding.thumbnailImage, highlight)) {
            binding.frameImageViewHolder.setPadding(0, 0, 0, 0)
            binding.frameImageViewHolder.background = null
        }
    }

    /**
     * Clears the thumbnail's highlight tag when it holds this highlight's id and reports whether
     * it did; a tag that is not a String never matches.
     */
    private fun clearHighlightTag(imageView: ImageView?, highlight: CITHighlight): Boolean {
        val tag = imageView?.getTag(R.string.highlight_tag)
        val highlightTag = tag as? String
        return if (highlightTag == highlight.id) {
            imageView?.setTag(R.string.highlight_tag, null)
            true
        } else {
            false
        }
    }

    /**
     * The same label is set on the thumbnail and on its click overlay.
     */
    private fun setContentDescription(stringBuilder: StringBuilder) {
        var str: String = stringBuilder.toString()
        elementViewHolder?.setAccessibilityLabel(binding.thumbnailImage, str)
        elementViewHolder?.setAccessibilityLabel(binding.interactiveOverlay, str)
    }

    /**
     * Shows the graph image, using the element's text as the image URL.
     */
    private fun loadThumbnail(graphDiv: GraphDivElement?) {

        if (!TextUtils.isEmpty(graphElement?.text)) {
            // Both callbacks return false, so Glide still updates the target itself. A successful
            // load also asks the listener to show a dialog for the row and tints the overlay.
            Glide.with(context)
                .load(graphElement?.text)
                .placeholder(R.drawable.img_placeholder_thumbnail)
                .onlyRetrieveFromCache(networkDisabled)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        selectionActionListener?.showDialog(elementViewHolder)
                        ViewUtils.tintImageView(binding.interactiveOverlay)
                        return false
                    }

                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .timeout(10000)
                .into(binding.thumbnailImage)

            // The image source is also stored as a tag on the view.
            binding.thumbnailImage.visibility = VISIBLE
            binding.thumbnailImage.setTag(R.string.img_src, graphElement?.text)
        } else {
            // With no URL on the element, the study-tool listener is asked for one based on the
            // div. A non-blank answer is stored on the element and the method runs again, this
            // time taking the Glide branch; otherwise the placeholder is shown.
            var newUrl : String? = null
            elementViewHolder?.studyToolListener?.let { it.getElementText(graphDiv )
                .also { url -> newUrl = url } }
            if (newUrl.isNullOrBlank()){
                binding.thumbnailImage.setImageResource(R.drawable.img_placeholder_thumbnail)
            } else {
                graphElement?.text = newUrl
                loadThumbnail(graphDiv);
                binding.thumbnailImage.setTag(R.string.img_src, newUrl)
            }
        }

        // The width is the screen width minus a 50 dp margin: if dpToPx(50) returns 150 on a 1080
        // px screen, the thumbnail is 930 px wide. This runs on every call, the recursive one
        // included.
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels

        val layoutParams = binding.thumbnailImage.layoutParams as MarginLayoutParams
        layoutParams.width = screenWidth - ViewUtils.dpToPx(50)
    }

    /**
     * Carries a selection forward only when the handle reaches the end of txtView; other moves
     * just update the current view. If the next view is text, the selection continues there. If it
     * is the thumbnail, the image gets the overlay, the graph is reported with txtView's selected
     * text, and the selection moves past the thumbnail container. With no next view, the selection
     * is closed through the custom listener or through canEditAt with the end offset and the
     * selected text.
     */
    override fun onSelectionHandleMoved(txtView: SelectableTextView , positionX: Int, positionY: Int, offsetX: Int, offsetY: Int) {
        setCurrentTextView(txtView)
        if (txtView.isCursorAtEnd) {
            val nextTextView = findNextTextView(txtView)
            if(nextTextView != null) {
                txtView.setCursorFlag(false);
                if(nextTextView is SelectableTextView ) {
                    selectTextView(nextTextView, txtView)
                }
                else if (nextTextView is ImageView && nextTextView.id == binding.thumbnailImage.id ) {
                    binding.viewHighlightImage.visibility = VISIBLE
                    binding.viewHighlightImage.setBackgroundColor(selectionColor);
                    val highlightText = txtView.text.toString()
                    var info = HighlightInfo()
                    val selectStartPos = txtView.cursorSelection!!.start
                    val selectEndPos = txtView.cursorSelection!!.end
                    info.startOffsetValue = txtView.cursorSelection!!.start
                    // The previous text is the selected range in low-to-high order, while
                    // endOffsetValue is set to txtView's full text length.
                    info.previousHighlightText = highlightText
                            .substring(if (selectStartPos < selectEndPos) selectStartPos else selectEndPos,
                                if (selectEndPos > selectStartPos) selectEndPos else selectStartPos
                            )
                    info.endOffsetValue = highlightText.length
                    info.previousEndOffsetValue = txtView.cursorSelection!!.end
                    selectionActionListener?.highlightElement(graphElement as? CITElement, info)
                    var nextView = findNextTextView(binding.thumbnailContainer);
                    if (nextView != null) {
                        if (nextView is SelectableTextView) {
                            selectTextView(nextView, null)
                        }
                    } else {
                        // Nothing follows the image, so the selection closes with offset 0 and
                        // empty text.
                        if (customViewHighlightListener != null) {
                            customViewHighlightListener?.onTextSelected(this, selectedTextView)
                        } else {
                            elementViewHolder?.let {
                                selectionActionListener?.canEditAt(it.adapterPosition, 0, "")
                            }
                        }
                    }
                }
            } else {
                txtView.setCursorFlag(false);
                // Offsets are ordered so that a backward drag, such as start 12 and end 4, still
                // gives substring(4, 12) and end offset 12.
                val selectStartPos = txtView.cursorSelection!!.start
                val selectEndPos = txtView.cursorSelection!!.end
                val startOffsetValue = if (selectStartPos < selectEndPos) selectStartPos else selectEndPos
                val endOffsetValue = if (selectEndPos > selectStartPos) selectEndPos else selectStartPos
                if (customViewHighlightListener != null) {
                    customViewHighlightListener?.onTextSelected(
                        this,
                        selectedTextView
                    )
                } else {
                    elementViewHolder?.let {
                        selectionActionListener?.canEditAt(it.adapterPosition, endOffsetValue, txtView.text.toString().substring(startOffsetValue, endOffsetValue))
                    }
                }
            }
        }
    }
    /**
     * Reports the current selection, together with the handle position and the start flag. When a
     * saved highlight covers exactly this range, its id is included; otherwise the id is null.
     */
    override fun onSelectionHandleStateChanged(textView: SelectableTextView, positionX: Int, positionY: Int, start: Boolean) {
        val startOffsetValue = if (textView.cursorSelection!!.start < textView.cursorSelection!!.end)
            textView.cursorSelection!!.start else textView.cursorSelection!!.end
        val endOffsetValue = if (textView.cursorSelection!!.end > textView.cursorSelection!!.start)
            textView.cursorSelection!!.end else textView.cursorSelection!!.start
        val highlightId = getHighlightId(textView, startOffsetValue, endOffsetValue)
        selectionActionListener?.onTextSelected(highlightId, startOffsetValue, endOffsetValue, positionX, positionY, false, textView.text.toString().substring(startOffsetValue, endOffsetValue), start)
    }

    /**
     * Searches the highlight details that applyHighlightToTextView stored on the view for one with
     * exactly these offsets. If several match, the last one wins. A missing tag or no match gives
     * null, and a range that only overlaps a highlight does not count.
     */
    protected fun getHighlightId(textView: SelectableTextView, startOffsetValue: Int, endOffsetValue: Int): String? {
        val list = textView.getTag(R.string.highlight_tag) as List<HighlightDetail>?
        var highlight: String? = null
        list?.forEach { it ->
            if (it.startCharacterOffset == startOffsetValue && it.endCharacterOffset == endOffsetValue) {
                highlight = it.highlightId
            }
        }
        return highlight
    }
    /**
     * Ends a selection. It hides the image overlay and sets the cursor flag on every text view
     * whose default color equals the current selection color, whether it sits at the top level or
     * first in a header layout. Views with another default color, such as those carrying a
     * highlight color, are left alone.
     */
    fun clearSelectionHighlights() {
        binding.viewHighlightImage.visibility = GONE;
        val viewGroup = binding.parentLayout
        for (i in 0 until viewGroup.childCount) {
            if (viewGroup.getChildAt(i) != null && viewGroup.getChildAt(i) is SelectableTextView
                && (viewGroup.getChildAt(i) as SelectableTextView).defaultSelectionColor == selectionColor
            ) {
                (viewGroup.getChildAt(i) as SelectableTextView).setCursorFlag(true)

            } else if (viewGroup.getChildAt(i) != null && viewGroup.getChildAt(i).id == R.id.headerContainer) {
                val headerView = viewGroup.getChildAt(i) as LinearLayout
                for (j in 0 until headerView.childCount) {
                    // Header layouts are checked through their first child only.
                    if (headerView.getChildAt(j) != null && headerView.getChildAt(j) is LinearLayout && (headerView.getChildAt(j) as LinearLayout).childCount > 0) {
                        val h2View = headerView.getChildAt(j)?.let { (it as LinearLayout)[0] }
                        if (h2View != null && h2View is SelectableTextView) {
                            if (h2View.defaultSelectionColor == selectionColor) {
                                h2View.setCursorFlag(true)
                            }
                        }
                    } else if (headerView.getChildAt(j) != null && headerView.getChildAt(j) is SelectableTextView) {
                        if ((headerView.getChildAt(j) as SelectableTextView).defaultSelectionColor == selectionColor) {
                            (headerView.getChildAt(j) as SelectableTextView).setCursorFlag(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Tap handling, active only while the global flag is on. A tap on a word that reports as
     * highlighted does nothing. A tap inside a selection asks the listener for a definition, with
     * the flag set to true when the range's color differs from the design default. With notes
     * enabled, it also reports the highlight id for the row. A tap outside any selection ends
     * selection mode.
     */
    override fun onClick(v: View) {
        if(!GlobalState.isEnabled()) {
            return
        }
        if (v is SelectableTextView) {
            val textView = v
            textView.highlightColor = Color.TRANSPARENT
            val offset = textView.getOffsetForCoordinate(touchX, touchY)
            val selection = textView.getSelectionAt(offset)

            // Assumes getSelectionAt returns a selection for any offset; a null result would throw
            // here.
            val offsetInSelection = selection!!.offsetInSelection(offset)
            val isHighlighted = textView.isWordHighlighted(textView.text, offset)

            if (isHighlighted) {
                return
            }
            if (offsetInSelection) {
                val selectStartPos = selection.start
                val selectEndPos = selection.end
                val startOffsetValue = if (selectStartPos < selectEndPos) selection.start else selection.end
                val endOffsetValue = if (selectEndPos > selectStartPos) selection.end else selection.start
                if (textView.getSelectionColor(
                        startOffsetValue,
                        endOffsetValue
                    ) != ViewUtils.defaultSelectionColor(designType)
                ) {
                    selectionActionListener?.showDefinition(getHighlightId(textView, startOffsetValue, endOffsetValue), rawTouchX, rawTouchY, true, textView.text.toString().substring(startOffsetValue,endOffsetValue))
                } else {
                    selectionActionListener?.showDefinition(getHighlightId(textView, startOffsetValue, endOffsetValue), rawTouchX, rawTouchY,false, textView.text.toString().substring(startOffsetValue,endOffsetValue) )
                }

                if (NoteFeature.isEnabled()) {
                    val highlightId = getHighlightId(textView, startOffsetValue, endOffsetValue)
                    elementViewHolder?.let {
                        selectionActionListener?.onLabelChosen(it.adapterPosition, highlightId)
                    }
                }
            } else {
                selectionActionListener?.setSelectionActive(false)
            }
        }
    }

    /**
     * Long-press handling. Pinch gestures and disabled highlighting return false, so the press is
     * not consumed. On text, a press inside an existing selection copies that highlight unless it
     * is an instructor note; otherwise a tagged element starts a five-character selection at the
     * touch point and opens the selection menu. On the thumbnail, a saved highlight opens its
     * definition, or else the whole graph is selected. Any other view still consumes the press.
     */
    override fun onLongClick(v: View?): Boolean {
        if(PinchZoomDetector.isPinching() ) return false
        if (!highlightEnabled) {
            return false
        }

        // Selection mode is switched on before any check, including for presses on highlighted
        // words that then return false.
        selectionActionListener?.setSelectionActive(true)

        if (v is SelectableTextView) {
            val tv = v
            val offset = tv.getOffsetForCoordinate(touchX, touchY)
            val selection : SelectionInfo = tv.getSelectionAt(offset)

            val offsetInSelection = selection.offsetInSelection(offset)
            val isHighlighted = tv.isWordHighlighted(tv.text, offset)
            if (isHighlighted) {
                return false
            }
            val element = tv.getTag(R.string.tag_element)
            val citElement: CITElement? = element as? CITElement;

            // Inside a selection but without holder support for highlights, the press falls
            // through to start a new selection.
            if (offsetInSelection && elementViewHolder?.supportsHighlights() == true) {

                val selectStartPos = selection.start
                val selectEndPos = selection.end
                val start = if (selectStartPos < selectEndPos) selection.start else selection.end
                val end = if (selectEndPos > selectStartPos) selection.end else selection.start
                var highlight = elementViewHolder?.getHighlightDetailAt(tv, start, end)
                if (highlight != null && highlight.isInstructorNote == false) {
                    selectionActionListener?.copyElement(elementViewHolder?.element, highlight.highlightId)
                }
                // Returns true here, consuming the press, even when nothing was copied.
                return true
            }

            if (citElement != null && highlightEnabled) {

                // A new selection always starts with the design's default color, replacing any
                // color left over from updateSelection.
                selectionColor = ViewUtils.defaultSelectionColor(designType)
                tv.defaultSelectionColor = selectionColor
                tv.setThemeMode(elementViewHolder?.themeMode ?: 1)
                // The returned info is discarded; only the cursor it starts is read back below.
                buildHighlightInfo(touchX, touchY, tv)
                val selectStartPos = tv.cursorSelection!!.start
                val selectEndPos = tv.cursorSelection!!.end
                val startOffsetValue = if (selectStartPos < selectEndPos) selectStartPos else selectEndPos
                val endOffsetValue = if (selectEndPos > selectStartPos) selectEndPos else selectStartPos
                citElement.setCount(ViewUtils.getTypefaceStyle(tv))
                selectionActionListener?.showSelectionMenu(citElement, startOffsetValue, endOffsetValue, rawTouchX, rawTouchY, tv.text.toString().substring(startOffsetValue, endOffsetValue),true, tv.text)
                setCurrentTextView(tv)
            }
        } else if (v is ImageView) {
            val imageView = v
            // With the global flag off, a highlighted thumbnail is handled like an unhighlighted
            // one and the whole graph is selected.
            if (imageView.getTag(R.string.highlight_tag) is String && GlobalState.isEnabled()) {
                val findViewholderTag: String = imageView.getTag(R.string.highlight_tag) as String
                selectionActionListener?.showDefinition(findViewholderTag, rawTouchX, rawTouchY,true, "")
            } else {
                selectionColor = ViewUtils.defaultSelectionColor(designType)
                // Walks the whole view tree from this view. highlightAdded is reset afterwards, so
                // the next pass opens the menu again.
                applyHighlightsRecursively(this)
                highlightAdded = false
            }
        }
        return true
    }

    /**
     * Runs before the click and long-click handlers of the same gesture, so they see this
     * gesture's coordinates. Returning false lets those handlers still run.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    fun setAppDesignType(appDesignType: DesignVariant) {
        designType = appDesignType
    }
    /**
     * Requires an earlier bindGraph with a non-null element; otherwise the !! throws.
     */
    fun getElement(): Element = graphElement!!

    val defaultSelectionColor: Int
        get() = 0

    fun setTextSelectionListener(textSelectionListerner: SelectionActionListener) {
        this.selectionActionListener = textSelectionListerner
    }

    fun setHighlightEnabled(enabled: Boolean) {
        this.highlightEnabled = enabled
    }

    /**
     * Null means no search term and leaves the views unchanged; only caption and source are
     * searched, not headers.
     */
    fun applyHighlightText(highlightText: String?) {
        if (highlightText == null) return
        elementViewHolder?.let { it ->
            it.highlightSearchTerm(binding.caption, highlightText)
            it.highlightSearchTerm(binding.source, highlightText)
        }
    }

    /**
     * Only affects the colors of highlights applied later; views already highlighted keep their
     * color.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }
    fun setCharacterCase(isAllCaps: Boolean) {
        binding.run {
            ViewUtils.setAllCapsRecursive(headerContainer, isAllCaps)
            ViewUtils.setAllCapsRecursive(caption, isAllCaps)
            ViewUtils.setAllCapsRecursive(source, isAllCaps)
        }
    }
    fun setCustomViewHighlightListener(customViewHighlightListener: TextSelectionListener) {
        this.customViewHighlightListener = customViewHighlightListener;
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig;
    }
    fun setLineSpacing(lineSpacing: Float) {
        binding.run {
            ViewUtils.scaleLineSpacing(context,headerContainer, lineSpacing)
            ViewUtils.scaleLineSpacing(context,caption, lineSpacing)
            ViewUtils.scaleLineSpacing(context,source, lineSpacing)
        }
    }
    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    fun bindPageNumber(citePageNumber: CitPageNumber?) {
        if (citePageNumber != null) {
            // Only applied when a page number is given; the view stays hidden otherwise.
            elementViewHolder?.applyCitPageNumber(graphElement?.resourceId, graphElement?.tags, citePageNumber, binding.pageNumber)
        }
    }

    /**
     * Headers are scaled during binding instead. The initial value 0 passes the check, while -1
     * does not.
     */
    fun applyTextScale() {
        if (scaleValue > -1.0f) {
            ViewUtils.scaleViewText(binding.caption, scaleValue, autoScaleEnabled)
            ViewUtils.scaleViewText(binding.source, scaleValue, autoScaleEnabled)
            ViewUtils.scaleViewText(binding.pageNumber, scaleValue, autoScaleEnabled)
        }
    }

    /**
     * With notes enabled, the holder's existing note indicators are removed first, so indicators
     * are rebuilt from the highlights applied after that. The selected view is cleared even when
     * highlight is null.
     */
    fun applyHighlight(highlight: CITHighlight?) {
        highlight?.let {
            if (NoteFeature.isEnabled()) {
                if (elementViewHolder?.getNoteIndicatorContainer() != null) {
                    elementViewHolder?.getNoteIndicatorContainer()?.removeAllViews()
                }
            }
            applyHighlightToViews(binding.parentLayout, highlight!!)
        }
        selectedTextView = null
    }

    // Selects the thumbnail and every visible text view inside viewGroup.
    private fun applyHighlightsRecursively(viewGroup: ViewGroup) {
        // Set only in the call whose own children opened the menu, so dismissSelection runs from
        // that level of the recursion.
        var noHighlight = false
        for (i in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            // Containers are searched depth first and are entered whatever their visibility; only
            // leaves must be visible.
            if (childView is ViewGroup) {
                applyHighlightsRecursively(childView)
            } else if (childView.visibility == VISIBLE) {
                var isProcess = false
                if(childView is ImageView) {
                    if (childView.id == binding.thumbnailImage.id) {
                        binding.viewHighlightImage.apply {
                            setBackgroundColor(selectionColor)
                            visibility = VISIBLE
                        }
                        // The first selected part of a pass opens the menu with an empty range;
                        // later parts are added with highlightElement.
                        if (highlightAdded) {
                            selectionActionListener?.highlightElement(graphElement as? CITElement, HighlightInfo())
                        } else {
                            selectionActionListener?.showSelectionMenu(graphElement as? CITElement, 0, 0, rawTouchX, rawTouchY, "", false, null)
                            highlightAdded = true
                            noHighlight = true
                        }
                        isProcess = true
                    }
                }
                if (!isProcess && childView is SelectableTextView) {
                    // Only text views that received a highlight config during binding take part.
                    if (childView.highlightConfig != null) {
                        childView.defaultSelectionColor = ViewUtils.defaultSelectionColor(designType)
                        childView.setThemeMode(elementViewHolder?.themeMode ?: 1)
                        // All-caps is turned off while the span over the whole text is added, then
                        // turned back on.
                        if (childView.isAllCaps) {
                            childView.isAllCaps = false
                            childView.addSelectionSpan(0, childView.text.toString().length, false,false)
                            childView.isAllCaps = true
                        } else {
                            childView.addSelectionSpan(0, childView.text.toString().length, false,false)
                        }

                        var citElement: CITElement? = null

                        if(childView.getTag(R.string.tag_element) is CITElement) {
                            val element = childView?.getTag(R.string.tag_element)
                            citElement = element as? CITElement
                        }
                        // An added part covers the whole text: offsets 0 to the text length, for
                        // example 0 to 42 for a 42-character caption.
                        if (highlightAdded) {
                            val highlightInfo = HighlightInfo()
                            highlightInfo.startOffsetValue = 0
                            highlightInfo.endOffsetValue = childView.text.toString().length
                            highlightInfo.highlightText = childView.text.toString()
                            ViewUtils.applyTextToCitation(citElement, childView)
                            selectionActionListener?.highlightElement(citElement, highlightInfo)

                        } else {
                            citElement?.setCount(ViewUtils.getTypefaceStyle(childView))
                            selectionActionListener?.showSelectionMenu(
                                citElement, 0, childView.text.toString().length,
                                rawTouchX, rawTouchY, childView.text.toString(),
                                false, childView.text
                            )
                            highlightAdded = true
                            noHighlight = true
                        }
                    }
                }
            }
        }

        if (noHighlight) {
            selectionActionListener?.dismissSelection()
        }
    }

    /**
     * Applies a saved highlight to every leaf under viewGroup by checking each of the highlight's
     * non-null resource ids. The thumbnail matches when the graph's label equals the id, and a
     * text view matches when its tagged element's resource id equals it. With notes enabled and a
     * note attached, the holder also shows a note indicator for each matched view.
     */
    private fun applyHighlightToViews(viewGroup: ViewGroup?, highlight: CITHighlight) {
        viewGroup?.let {
            for (i in 0 until viewGroup.childCount) {
                if (viewGroup.getChildAt(i) is ViewGroup) {
                    applyHighlightToViews(viewGroup.getChildAt(i) as ViewGroup, highlight)
                } else {
                    for (id in highlight.selectedResourceIds) {
                        if(id == null) continue;
                        if (viewGroup.getChildAt(i) is ImageView) {
                            if (viewGroup.getChildAt(i)?.id == binding.thumbnailImage.id) {
                                if (graphElement?.label != null && graphElement?.label == id) {
                                    // The frame's background shows in the 12-pixel padding around
                                    // the image; updateHighlights removes both when this highlight
                                    // is cleared.
                                    binding.frameImageViewHolder.setPadding(12, 12, 12, 12)
                                    binding.frameImageViewHolder.setBackgroundColor(ViewUtils.getHighlightColor(highlight, designType, themeMode))
                                    // The highlight id in this tag is what updateHighlights and
                                    // onLongClick later look for.
                                    binding.thumbnailImage.setTag(R.string.highlight_tag, highlight.id)
                                    if (NoteFeature.isEnabled() && highlight.isNoteAdded) {
                                        val noteIndicator = elementViewHolder?.superContainer?.run { NoteIndicator(this@GraphView, binding.parentLayout, viewGroup.getChildAt(i) as ImageView) }
                                        elementViewHolder?.showImageNoteIndicator(highlight, noteIndicator, id )
                                    }
                                }
                            }
                        }
                        else if (viewGroup.getChildAt(i) is SelectableTextView) {
                            val childView = viewGroup.getChildAt(i) as SelectableTextView
                            var citElement: CITElement? = null
                            citElement = childView?.getTag(R.string.tag_element) as? CITElement
                            val resourceId = (citElement as? Element)?.resourceId
                            if (resourceId != null && resourceId == id) {
                                // Passed on so the text view can tell whether it is the first,
                                // last, middle or only part of the highlight; the list cannot be
                                // empty because id came from it.
                                val selectedResourceIs = highlight.selectedResourceIds

                                applyHighlightToTextView(highlight, selectedResourceIs, childView, resourceId)
                                if (NoteFeature.isEnabled() && highlight.isNoteAdded) {
                                    val noteIndicator = elementViewHolder?.superContainer?.run { NoteIndicator(this, highlightedView = childView) }
                                    elementViewHolder?.showTextNoteIndicator(highlight, noteIndicator, resourceId )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Returns true when the highlight ends inside this text view.
    private fun applyHighlightToTextView(highlight: CITHighlight,
                                         selectedResourceIs: List<String>,
                                         textview: SelectableTextView,
                                         resourceid: String
    ): Boolean {
        // The second span argument is computed as a length. First and last id match: the span
        // covers only startOffset to endOffset, so offsets 3 to 9 give a span at 3 with length 6.
        // Last only: 0 to endOffset. First only: startOffset to the end, so offset 20 in a
        // 50-character text gives length 30. Neither: the whole text. Ids are compared
        // case-insensitively, and the note flag is passed only where the view holds the end.
        var isLastView = false
        textview.let {
            it.defaultSelectionColor = ViewUtils.getHighlightColor(highlight, designType, themeMode)
            it.setThemeMode(themeMode)
            it.setCursorFlag(false)
            val startId = selectedResourceIs[0]
            val endId = selectedResourceIs[selectedResourceIs.size - 1]
            if (resourceid.equals(startId, true)  &&
                    resourceid.equals(endId, true) ) {
                it.removeSelectionRange(highlight.startOffsetValue, highlight.endOffsetValue )
                it.addSelectionSpan(highlight.startOffsetValue,
                        (highlight.endOffsetValue - highlight.startOffsetValue) , highlight.isNoteAdded, false)
                isLastView = true
            } else if (!resourceid.equals(startId, true)  &&
                        resourceid.equals(endId, true) ) {
                it.removeSelectionRange(0, highlight.endOffsetValue )
                it.addSelectionSpan(0, highlight.endOffsetValue , highlight.isNoteAdded, false)
                isLastView = true
            } else if (resourceid.equals(startId, true)  &&
                    !resourceid.equals(endId, true) ) {
                it.removeSelectionRange(highlight.startOffsetValue, it.text.length )
                it.addSelectionSpan(highlight.startOffsetValue, it.text.length - highlight.startOffsetValue, false, false)
            } else {
                it.removeSelectionRange(0, it.text.length )
                it.addSelectionSpan(0, it.text.length , false, false)
            }
            // Stores the updated detail list that getHighlightId searches later.
            it.setTag( R.string.highlight_tag , ElementViewHolder.updateHighlightDetails(it, highlight, designType, themeMode) )
        }
        return isLastView
    }

    companion object {

        /**
         * Stores the tapped link's text as the div's chart title before reporting the div, so the
         * listener receives that title.
         */
        private fun onTitleClick(headerPreviewLayout: GraphDivElement?, element: Element, viewHolder: ElementViewHolder?, v: View) {
            headerPreviewLayout?.setChartTitle((element as Text).text)
            viewHolder?.studyToolListener?.onElementClicked(headerPreviewLayout)
        }

        /**
         * Thumbnail and overlay clicks report the div with an empty chart title.
         */
        private fun onThumbnailCleared(headerPreviewLayout: GraphDivElement?, viewHolder: ElementViewHolder?, v: View?) {
            headerPreviewLayout?.setChartTitle("")
            viewHolder?.studyToolListener?.onElementClicked(headerPreviewLayout)
        }
        private fun onTextCleared(headerPreviewLayout: GraphDivElement?, viewHolder: ElementViewHolder?, v: View?) {
            headerPreviewLayout?.setChartTitle("")
            viewHolder?.studyToolListener?.onElementClicked(headerPreviewLayout)
        }

    }
}
