/*
 * Lays a figure out in one inflated row and keeps four MathMlTextViews (two headers, caption,
 * credit) in step for styling, search marks, stored highlights and cursor selection. bind must run
 * first: it stores the figure and holder that setPageNumber, the highlight methods and
 * getViewForResource read, and before that those calls do little or fall back. Setters only store
 * options; bind and the apply methods put them on the views. Highlights are found again through
 * the tags that bind and highlightAll leave on each view.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.Figure
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import app.content.view.CiteConstants
import app.design.DesignVariant
import app.highlight.VerticalBarDrawer
import app.model3.CitPageNumber
import app.pagerow.FigureRowBinding
import app.selection.SelectionActionListener
import chatbot.listeners.ElementClickListener
import chatbot.listeners.ElementLookup
import chatbot.listeners.TextSelectionListener

/**
 * FigureView draws a Figure element of a page: its titles, the image, the caption and the credit
 * (page_row_figure). Like TimelineView it carries the figure's highlights and text selection, and
 * a tap on the image hands the figure to the holder's study tool listener (the reader opens it).
 */
class FigureView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(mContext, attrs, defStyle) {

    /**
     * Inflated and attached at construction, so every binding view exists before any setter or
     * bind runs.
     */
    private val binding = FigureRowBinding.inflate(LayoutInflater.from(mContext), this, true)

    /**
     * Set by bind; later calls that read them skip their work while they are null.
     */
    private var figure: Figure? = null
    private var elementViewHolder: ElementViewHolder? = null

    /**
     * Null until setScaleValue is called, and applyScale does nothing then.
     */
    private var scaleValue: Float? = null
    private var allCaps = false
    private var annotationEnabled = true
    private var canOpenVideoInFullscreen = false
    private var hallOfFame = false
    private var showAiStudyTool = false
    private var aiStudyToolIconResourceId: Int? = null
    /**
     * Colour of the current cursor selection; restoreCursorState gives the cursor back only to
     * views whose selection colour still equals it.
     */
    private var selectionColor = CiteConstants.colorSkyBlue
    private var appDesignType = DesignVariant.DESIGN_1
    private var highlightConfig: HighlightConfig? = null
    /**
     * The view holding the live selection; hasSelection reads its cursor state, and highlightAll
     * clears it.
     */
    private var selectedTextView: SelectableTextView? = null

    private var textSelectionListener: SelectionActionListener? = null
    private var customViewHighlightListener: TextSelectionListener? = null
    private var showHideCustomListener: ElementClickListener? = null
    private var parseListener: ElementLookup? = null

    /**
     * Static accessors that let outside code reach the private binding, selection listener and
     * holder.
     */
    companion object {
        @JvmStatic
        fun binding(view: FigureView): FigureRowBinding = view.binding

        @JvmStatic
        fun getTextSelectionListenerOf(view: FigureView): SelectionActionListener? = view.textSelectionListener

        @JvmStatic
        fun getHolder(view: FigureView): ElementViewHolder? = view.elementViewHolder
    }

    /**
     * These setters only store their value and redraw nothing; a change shows at the next bind or
     * the matching apply call.
     */
    fun setCanOpenVideoInFullscreen(value: Boolean) { canOpenVideoInFullscreen = value }
    fun setTextSelectionListerner(listener: SelectionActionListener?) { textSelectionListener = listener }
    fun setCustomViewHighlightListener(listener: TextSelectionListener?) { customViewHighlightListener = listener }
    fun setShowHideCustomListener(listener: ElementClickListener?) { showHideCustomListener = listener }
    fun setScaleValue(value: Float) { scaleValue = value }
    fun setAllCapsValue(value: Boolean) { allCaps = value }
    fun setHighlightConfig(config: HighlightConfig?) { highlightConfig = config }
    fun setParseListener(listener: ElementLookup?) { parseListener = listener }
    fun setAppDesignType(type: DesignVariant) { appDesignType = type }
    fun setAiStudyToolIconResourceId(id: Int?) { aiStudyToolIconResourceId = id }
    fun setShowAiStudyTool(show: Boolean) { showAiStudyTool = show }
    fun setHallOfFame(value: Boolean) { hallOfFame = value }
    fun setAnnotationEnabled(enabled: Boolean) { annotationEnabled = enabled }

    /**
     * Builds a new list on each call, in a fixed order (header 1, header 2, caption, credit);
     * handleCursorSelection's first-visible choice depends on that order.
     */
    private fun textViews(): List<MathMlTextView> =
        listOf(binding.txtHeader1, binding.txtHeader2, binding.txtCaption, binding.txtCreditSource)

    /**
     * Binds the figure: titles 0 and 1 into the two headers, the image (loaded by Glide from the
     * figure's image url), the caption and the credit. Views with nothing to show are hidden.
     */
    fun bind(holder: ElementViewHolder, figure: Figure) {
        this.figure = figure
        this.elementViewHolder = holder
        setTag(R.string.resource_id, figure.resourceId)
        // getOrNull and the safe cast let a figure with fewer than two titles, or a non-Text
        // title, simply hide that header.
        val titles = figure.getTitles()
        bindText(titles?.getOrNull(0) as? Text, holder, binding.txtHeader1, false)
        bindText(titles?.getOrNull(1) as? Text, holder, binding.txtHeader2, false)
        bindText(figure.getCaptionText(), holder, binding.txtCaption, true)
        bindText(figure.getCreditText(), holder, binding.txtCreditSource, true)
        // Hidden on each bind; only setPageNumber hands this view to the holder afterwards.
        binding.txtPageNumber.visibility = GONE

        val imageUrl = figure.getImageSrc()
        // Set before the url check, so the image view carries its figure whether or not an image
        // loads.
        binding.imgFigure.setTag(R.string.tag_element, figure)
        // isEmpty treats null and "" alike, and either hides the image view.
        if (!TextUtils.isEmpty(imageUrl)) {
            binding.imgFigure.visibility = VISIBLE
            binding.imgFigure.setTag(R.string.img_src, imageUrl)
            binding.imgFigure.contentDescription = figure.getAltText()
            // In the holder's cache-only mode, Glide serves only a cached image and otherwise
            // fails instead of using the network; the placeholder shows meanwhile.
            Glide.with(context).load(imageUrl).placeholder(R.drawable.img_placeholder_thumbnail)
                .onlyRetrieveFromCache(holder.isCacheOnly())
                .listener(ResizingRequestListener(figure, this)).into(binding.imgFigure)
        } else {
            binding.imgFigure.visibility = GONE
        }
        binding.imgInteractive.visibility = if (figure.isInteractive) VISIBLE else GONE
        // The image and the interactive icon report the same figure; if the holder has no study
        // tool listener, a tap does nothing.
        binding.imgFigure.setOnClickListener { holder.studyToolListener?.onElementClicked(figure) }
        binding.imgInteractive.setOnClickListener { holder.studyToolListener?.onElementClicked(figure) }
        holder.bindElementStyle(binding.root, figure)
        // Each bind resets all four views to the design's default selection colour, the holder's
        // theme mode and the stored highlight config, which undoes a colour set by highlightAll.
        for (textView in textViews()) {
            textView.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
            textView.setThemeMode(holder.getThemeMode())
            textView.setAppDesignType(appDesignType)
            textView.setHighlightConfig(highlightConfig)
        }
        // Scale is applied last so it acts on the texts just set, hidden views included.
        applyScale()
    }

    fun bindFigure(holder: ElementViewHolder, figure: Figure) = bind(holder, figure)

    private fun bindText(text: Text?, holder: ElementViewHolder, targetView: MathMlTextView, isCaption: Boolean) {
        val raw = text?.getText()
        // Returns before any tag or text is set, so a hidden view keeps what it had; highlightAll
        // and setHighlightText skip hidden views.
        if (text == null || raw.isNullOrBlank()) {
            targetView.visibility = GONE
            return
        }
        // Uses the stored figure, which bind assigns before calling this.
        text.parentResourceId = figure?.resourceId
        targetView.setTag(R.string.tag_element, text)
        // Footnotes are processed first, through parseListener (null until setParseListener), then
        // the html becomes linked spans for the holder's listener, theme and design.
        val html = ViewUtils.buildLinkedTextFromHtml(
            context, ViewUtils.processFootnotes(raw, parseListener), null,
            holder.studyToolListener, holder.getThemeMode(), appDesignType
        )
        // Title links are drawn transparent, so only the caption and credit show link colour; the
        // transparent highlight colour hides the tap tint on all four.
        if (!isCaption) targetView.setLinkTextColor(Color.TRANSPARENT)
        targetView.highlightColor = Color.TRANSPARENT
        // Needed for the link spans to respond to taps.
        targetView.movementMethod = LinkMovementMethod.getInstance()
        targetView.setText(html, TextView.BufferType.SPANNABLE)
        targetView.setResourceId(text.resourceId)
        targetView.visibility = VISIBLE
    }

    /**
     * Passes the figure's resource id and tags to the holder; before bind this does nothing.
     */
    fun setPageNumber(citPageNumber: CitPageNumber) {
        elementViewHolder?.applyCitPageNumber(figure?.resourceId, figure?.tags, citPageNumber, binding.txtPageNumber)
    }

    fun applyScale() {
        val value = scaleValue ?: return
        // Only values above -1 are applied: -1 leaves text sizes alone, while 1.2 goes to
        // scaleViewText for all four views.
        if (value > -1.0f) {
            for (textView in textViews()) ViewUtils.scaleViewText(textView, value, false)
        }
    }

    /**
     * Applies the stored flag, false unless set, to all four views, hidden ones included.
     */
    fun applyAllCaps() {
        for (textView in textViews()) ViewUtils.setAllCapsRecursive(textView, allCaps)
    }

    fun setLineSpacing(spacing: Float) {
        for (textView in textViews()) ViewUtils.scaleLineSpacing(context, textView, spacing)
    }

    /**
     * A null or empty query returns at once; only visible views are searched, and nothing happens
     * before bind.
     */
    fun setHighlightText(query: String?) {
        if (query.isNullOrEmpty()) return
        for (textView in textViews()) {
            if (textView.visibility == VISIBLE) elementViewHolder?.highlightSearchTerm(textView, query)
        }
    }

    /**
     * Draws the highlight on the caption, credit and title views whose resource id it selects, and
     * frames the image when the highlight selects the figure itself.
     */
    fun highlightAll(highlight: CITHighlight?) {
        if (highlight == null) return
        val ids = highlight.selectedResourceIds ?: return
        // Falls back to theme mode 1 when no holder is bound.
        val themeMode = elementViewHolder?.getThemeMode() ?: 1
        // The 12-pixel padding lets the coloured frame show around the image, and the id tag is
        // what resetHighlight checks before removing that frame.
        if (figure?.resourceId != null && ids.contains(figure?.resourceId)) {
            binding.frameImageViewHolder.setPadding(12, 12, 12, 12)
            binding.frameImageViewHolder.setBackgroundColor(ViewUtils.getHighlightColor(highlight, appDesignType, themeMode))
            binding.imgFigure.setTag(R.string.highlight_tag, highlight.id)
        }
        for (textView in textViews()) {
            val resourceId = (textView.getTag(R.string.tag_element) as? Element)?.resourceId ?: continue
            if (textView.visibility != VISIBLE || !ids.contains(resourceId)) continue
            // Only the first and last resource ids (compared ignoring case) use the stored
            // offsets. With ids [a, b, c], start 5 and end 8, view a gets 5 to its length, b its
            // whole text, c 0 to 8; a lone [a] gets 5 to 8.
            val first = resourceId.equals(ids[0], true)
            val last = resourceId.equals(ids[ids.size - 1], true)
            val length = textView.text.length
            val start = if (first) highlight.startOffsetValue else 0
            val end = if (last) highlight.endOffsetValue else length
            textView.defaultSelectionColor = ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
            textView.setCursorFlag(false)
            // The range is cleared before the span is added; addSelectionSpan takes a length, so 5
            // to 8 gives 3, and the note mark goes only on the last view.
            textView.removeSelectionRange(start, end)
            textView.addSelectionSpan(start, end - start, last && highlight.isNoteAdded, false)
            // The tag keeps the details that resetHighlight later asks the holder to remove.
            textView.setTag(
                R.string.highlight_tag,
                ElementViewHolder.updateHighlightDetails(textView, highlight, appDesignType, themeMode)
            )
        }
        // Clearing the selected view makes hasSelection false after highlights are drawn.
        selectedTextView = null
    }

    fun applyHighlight(highlight: CITHighlight?) = highlightAll(highlight)

    /**
     * Removes one highlight: its spans from the text views and the frame of the image if the frame
     * is this highlight's.
     */
    fun resetHighlight(highlight: CITHighlight) {
        // The holder returns this highlight's stored offsets for each view, and only those are
        // cleared; every view's selection colour returns to the design default, even where this
        // highlight was absent.
        for (textView in textViews()) {
            val detail = elementViewHolder?.removeHighlightDetail(textView, highlight)
            if (detail != null) {
                textView.removeSelectionRange(detail.startCharacterOffset, detail.endCharacterOffset)
            }
            textView.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
        }
        // The frame goes only if the image's tag holds this highlight's id, so resetting another
        // highlight leaves it.
        if (highlight.id != null && highlight.id == binding.imgFigure.getTag(R.string.highlight_tag)) {
            binding.frameImageViewHolder.setPadding(0, 0, 0, 0)
            binding.frameImageViewHolder.background = null
            binding.imgFigure.setTag(R.string.highlight_tag, null)
        }
    }

    fun removeHighlight(highlight: CITHighlight) = resetHighlight(highlight)

    /** Ends a selection: hides the image's selection mark and gives the cursor back to the texts. */
    fun resetHighlights() {
        binding.viewHighlightImage.visibility = GONE
        restoreCursorState()
    }

    fun restoreCursorState() {
        for (textView in textViews()) {
            // Views still showing a different colour, such as a stored highlight's, keep their
            // cursor off.
            if (textView.defaultSelectionColor == selectionColor) textView.setCursorFlag(true)
        }
    }

    /**
     * A selection that runs on from the view before this one: the whole figure is selected in
     * the given colour and the first visible text view becomes the selected one.
     */
    fun handleCursorSelection(lastTextView: SelectableTextView?, color: Int) {
        // With annotations off, nothing changes and the listener is not told.
        if (!annotationEnabled) return
        selectionColor = color
        binding.viewHighlightImage.setBackgroundColor(color)
        // The selection mark over the image shows only when the image itself does.
        binding.viewHighlightImage.visibility = if (binding.imgFigure.visibility == VISIBLE) VISIBLE else GONE
        val next = textViews().firstOrNull { it.visibility == VISIBLE }
        // If no text is visible, the previous view keeps its cursor and selectedTextView its old
        // value, but the listener is still told.
        if (next != null) {
            lastTextView?.setCursorFlag(false)
            next.defaultSelectionColor = color
            selectedTextView = next
        }
        customViewHighlightListener?.onTextSelected(this, selectedTextView)
    }

    /**
     * Records the colour and keeps the returned view as selected only when it is a
     * SelectableTextView; before bind it returns null.
     */
    fun getViewForResource(resourceId: String, color: Int, start: Int, end: Int): View? {
        selectionColor = color
        val view = elementViewHolder?.selectTextRange(binding.root, resourceId, color, start, end)
        if (view is SelectableTextView) selectedTextView = view
        return view
    }

    /**
     * False when no view is selected or its cursor is inactive.
     */
    fun hasSelection(): Boolean = selectedTextView?.isCursorActive == true
}
