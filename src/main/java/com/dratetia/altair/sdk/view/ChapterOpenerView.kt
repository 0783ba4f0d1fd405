/*
 * Renders a chapter opener block, made of a number label, an HTML title and an optional subtitle,
 * inside a LinearLayout inflated through ChapterOpenerBinding, and turns touches on the title into
 * selection and highlight actions. bind must run first: it stores the holder, element and
 * highlight config, styles each label that has content for the holder's theme mode, and registers
 * this view as the title's touch, click, long-click and cursor listener. onTouch records
 * coordinates that onClick and onLongClick later read to find the character offset under the
 * finger. Those handlers, the selection-handle callbacks, restoreHighlight and createHighlightInfo
 * leave span bookkeeping to the holder and report results through the listener set by
 * setTextSelectionListerner. designType and the holder's themeMode are read anew on each call to
 * pick selection colors and styles.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.ChapterOpenerElement
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.ViewUtils
import app.content.view.PinchZoomDetector
import app.content.view.SpanTagHandler
import gl.CursorStateListener as OnCursorStateChangedListener
import app.pagerow.ChapterOpenerBinding
import app.design.DesignVariant as DesignType
import app.highlight.VerticalBarDrawer as NoteFeature
import interaction.ClickThrottle
import app.highlight2.ViewHierarchyInfo as NoteIndicator
import app.selection.SelectionActionListener as TextSelectionListener

/**
 * Shows a chapter opener (number and title) with text selection and highlighting.
 */

class ChapterOpenerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyles: Int = 0) : LinearLayout(context, attrs, defStyles), OnCursorStateChangedListener, View.OnLongClickListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Supplies themeMode, highlight lookups and adapterPosition; null until bind, so every use
     * goes through a safe call and themeMode falls back to 1.
     */
    private var holder: ElementViewHolder? = null
    private var textSelectionListener: TextSelectionListener? = null
    /**
     * Element currently shown; the long-press path that opens the selection menu runs only when
     * this is non-null and annotationEnabled is true.
     */
    private var chapterOpenerElement: ChapterOpenerElement? = null
    private var annotationEnabled: Boolean = false
    /**
     * Coordinates from the last onTouch. The touch listener sits on chapterTitle, so these are
     * relative to the title and feed getOffsetForCoordinate.
     */
    private var touchX: Int = 0
    private var touchY: Int = 0
    /**
     * Screen coordinates from the same event, passed to the listener so it can place popups.
     */
    private var rawTouchX: Int = 0
    private var rawTouchY: Int = 0
    private var highlightConfig: HighlightConfig? = null
    /**
     * Passed to every scaleViewText call in setTextScale.
     */
    private var fromQuickView: Boolean = false
    /**
     * Inflated with attach-to-parent true in the initializer, so all child views exist before any
     * method runs.
     */
    private val binding: ChapterOpenerBinding = ChapterOpenerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Stays DESIGN_1 until setAppDesignType; bind, applyThemeStyle and the click handlers read it
     * at call time, so a change after bind affects only later calls.
     */
    private var designType: DesignType = DesignType.DESIGN_1

    fun setTextSelectionListerner(textSelectionListerner: TextSelectionListener) {
        textSelectionListener = textSelectionListerner
    }

    /**
     * Only ever switches labels to VISIBLE; a label whose content is null or empty keeps whatever
     * visibility it already had.
     */
    fun bind(holder: ElementViewHolder, element: ChapterOpenerElement?, subtitle: String?, fromQuickView: Boolean, highlightConfig: HighlightConfig) {
        this.fromQuickView = fromQuickView
        this.holder = holder
        chapterOpenerElement = element
        this.highlightConfig = highlightConfig
        val themeMode = holder.themeMode
        if (element != null) {
            val number = element.chapterSubtitle
            if (number != null && number.isNotEmpty()) {
                binding.chapterNumber.visibility = View.VISIBLE
                // Custom format the CHAPTER label if needed
                applyThemeStyle(themeMode, binding.chapterNumber)
                binding.chapterNumber.text = number
                // Deferred with post so the focus request runs on the message queue after bind
                // returns.
                binding.chapterNumber.post { requestTouchFocus(this@ChapterOpenerView) }
            }
            val title = element.chapterTitle
            if (title != null && title.isNotEmpty()) {
                binding.chapterTitle.visibility = View.VISIBLE
                // Custom format the title label if needed
                applyThemeStyle(themeMode, binding.chapterTitle)
                // Link color 0 is fully transparent ARGB, so links in the title look like plain
                // text, while LinkMovementMethod keeps them clickable.
                binding.chapterTitle.setLinkTextColor(0)
                binding.chapterTitle.movementMethod = LinkMovementMethod.getInstance()
                // label2 is stored both as the title's resourceId and under the
                // R.string.resource_id tag; restoreHighlight later compares label2 with a
                // highlight's resource ids.
                binding.chapterTitle.resourceId = element.label2

                binding.chapterTitle.setTag(R.string.resource_id, element.label2)
                // Flag 0 is legacy HTML parsing, there is no image getter, and tags the platform
                // doesn't handle go to SpanTagHandler.
                binding.chapterTitle.text = Html.fromHtml(title, 0, null, SpanTagHandler())

            } else if (binding.chapterNumber.visibility == View.VISIBLE) {
                (binding.chapterNumber.layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
            }
        }
        // The subtitle comes from the caller, not the element, so it is styled even when element
        // is null.
        if (subtitle != null && subtitle.isNotEmpty()) {
            binding.chapterSubTitle.visibility = View.VISIBLE
            applyThemeStyle(themeMode, binding.chapterSubTitle)
            binding.chapterSubTitle.text = subtitle
        }
        // Drops the bottom margin of the title if it is visible, otherwise of the number.
        if (binding.chapterTitle.visibility == View.VISIBLE) {
            (binding.chapterTitle.layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
        } else if (binding.chapterNumber.visibility == View.VISIBLE) {
            (binding.chapterNumber.layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
        }
        // Selection color and themeMode are reset on every bind so a recycled view doesn't keep a
        // color left by restoreHighlight or selectChapterTitle.
        binding.chapterTitle.defaultSelectionColor = ViewUtils.defaultSelectionColor(designType)
        binding.chapterTitle.themeMode = this.holder?.themeMode ?: 1
        // All listeners go on the title alone; the number and subtitle take no part in selection.
        binding.chapterTitle.setOnLongClickListener(this)
        binding.chapterTitle.setOnTouchListener(this)
        binding.chapterTitle.setOnClickListener(this)
        binding.chapterTitle.setOnCursorStateChangedListener(this)
        binding.chapterTitle.appDesignType = designType
        binding.chapterTitle.highlightConfig = highlightConfig
    }

    /**
     * A throttled tap resolves the stored touch point to an offset. On plain text outside any
     * range, selection mode is turned off. Inside a range it normalises the range, because start
     * may exceed end, and reports it. Example: a range with start 12 and end 5 gives offsets 5..12
     * and the substring of characters 5 to 11.
     */
    override fun onClick(v: View?) {
        if (!ClickThrottle.isClickAllowed())
            return

        val chapterTitleOffset = binding.chapterTitle.getOffsetForCoordinate(touchX, touchY)
        val chapterTitleSelectionRange = binding.chapterTitle.getSelectionAt(chapterTitleOffset)
        val isChapterTitleTapped = chapterTitleSelectionRange.offsetInSelection(chapterTitleOffset)


        // A tap on a highlighted word returns before any listener call.
        if (binding.chapterTitle.isWordHighlighted(binding.chapterTitle.text, chapterTitleOffset)) return

        if (isChapterTitleTapped) {
            val startOffset = Math.min(chapterTitleSelectionRange.start, chapterTitleSelectionRange.end)
            val endOffset = Math.max(chapterTitleSelectionRange.start, chapterTitleSelectionRange.end)
            val selectionColor = binding.chapterTitle.getSelectionColor(startOffset, endOffset)

            // The boolean is true when the range's color differs from the design's default
            // selection color, meaning it carries a saved highlight color.
            textSelectionListener?.showDefinition(holder?.getHighlightIdAt(binding.chapterTitle, startOffset, endOffset), rawTouchX,
                    rawTouchY,
                    selectionColor != ViewUtils.defaultSelectionColor(designType), binding.chapterTitle.text.toString().substring(startOffset, endOffset))

            // When NoteFeature is enabled, the tapped range is also reported through
            // onLabelChosen, but only if the holder has an adapter position.
            if (NoteFeature.isEnabled) {
                val selectedText = holder?.getHighlightIdAt(binding.chapterTitle, startOffset, endOffset)
                holder?.adapterPosition?.let {
                    textSelectionListener?.onLabelChosen(it, selectedText)
                }
            }
        } else {
            textSelectionListener?.setSelectionActive(false)
        }
    }

    /**
     * Returns false while a pinch is in progress, so the gesture is not consumed by the title.
     */
    override fun onLongClick(v: View?): Boolean {
        if (PinchZoomDetector.isPinching())
            return false
        val chapterTitleOffset = binding.chapterTitle.getOffsetForCoordinate(touchX, touchY)


        // Selection mode is switched on before the checks below, so it stays on even when the
        // word-highlight check returns false.
        textSelectionListener?.setSelectionActive(true)
        val chapterTitleSelectionRange = binding.chapterTitle.getSelectionAt(chapterTitleOffset)
        val isChapterTitleTapped = chapterTitleSelectionRange.offsetInSelection(chapterTitleOffset)


        if (binding.chapterTitle.isWordHighlighted(binding.chapterTitle.text, chapterTitleOffset)) return false

        // A long press inside an existing range, with a holder that supports highlights, copies
        // that highlight unless it is an instructor note, and always returns true without starting
        // a new selection.
        if (isChapterTitleTapped) {
            if (holder?.supportsHighlights() == true) {
                val startOffset = Math.min(chapterTitleSelectionRange.start, chapterTitleSelectionRange.end)
                val endOffset = Math.max(chapterTitleSelectionRange.start, chapterTitleSelectionRange.end)
                val highlightDetail = holder?.getHighlightDetailAt(binding.chapterTitle, startOffset, endOffset)
                if (highlightDetail != null && !highlightDetail.isInstructorNote) {
                    textSelectionListener?.copyElement(chapterOpenerElement, highlightDetail.highlightId)
                }

                return true
            }

        }
        // New selection: the holder builds highlight info at the touch point, which sets the
        // title's cursorSelection, and that selection is then read back.
        if (chapterOpenerElement != null && annotationEnabled) {
            binding.chapterTitle.defaultSelectionColor = ViewUtils.defaultSelectionColor(designType)
            binding.chapterTitle.themeMode = this.holder?.themeMode ?: 1
            holder?.createHighlightInfo(touchX, touchY, binding.chapterTitle)
            val chapterTitleStartOffset = binding.chapterTitle.cursorSelection.start
            val chapterTitleEndOffset = binding.chapterTitle.cursorSelection.end
            // The element's count field receives the title's typeface style from ViewUtils.
            chapterOpenerElement?.count = ViewUtils.getTypefaceStyle(binding.chapterTitle)

            val chapterTitleExpandedStartOffset: Int
            val chapterTitleExpandedEndOffset: Int
            // Swaps the cursor ends when the selection was dragged backwards, so substring always
            // gets start <= end.
            if (chapterTitleStartOffset < chapterTitleEndOffset) {
                chapterTitleExpandedStartOffset = chapterTitleStartOffset
                chapterTitleExpandedEndOffset = chapterTitleEndOffset
            } else {
                chapterTitleExpandedStartOffset = chapterTitleEndOffset
                chapterTitleExpandedEndOffset = chapterTitleStartOffset
            }

            textSelectionListener?.showSelectionMenu(chapterOpenerElement, chapterTitleExpandedStartOffset, chapterTitleExpandedEndOffset, this.rawTouchX, this.rawTouchY,
                    binding.chapterTitle.text.toString().substring(chapterTitleExpandedStartOffset, chapterTitleExpandedEndOffset), true, binding.chapterTitle.text)
            return true
        }
        // The long press is consumed even when annotation is off or no element is bound.
        return true
    }

    /**
     * Runs before the click and long-click callbacks of the same gesture and only records
     * positions; returning false leaves the title's own click and link handling active.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    fun showSelectionHandles() {
        // Turns on the title's cursor flag; restoreHighlight and onSelectionHandleMoved turn it
        // off again.
        binding.chapterTitle.setCursorFlag(true)
    }

    /**
     * Clears any selection spans in the range, applies the given color and the holder's theme,
     * starts the cursor over startOffset..endOffset and returns the title as the anchor view.
     */
    fun selectChapterTitle(lastResourceId: String, color: Int, startOffset: Int, endOffset: Int): View {
        run {
            binding.chapterTitle.removeSelectionRange(startOffset, endOffset)
            binding.chapterTitle.defaultSelectionColor = color
            binding.chapterTitle.themeMode = holder?.themeMode ?: 1
            binding.chapterTitle.startCursor(startOffset, endOffset)
            return binding.chapterTitle
        }
    }

    /**
     * Show selected saved highlight
     */
    fun showHighlight(highlight: CITHighlight) {
        // Asks the holder to remove the stored detail for this highlight; if one was found, its
        // character range is cleared from the title.
        val highlightDetail = holder?.removeHighlightDetail(binding.chapterTitle, highlight)
        if (highlightDetail != null) {
            binding.chapterTitle.removeSelectionRange(highlightDetail.startCharacterOffset, highlightDetail.endCharacterOffset)
        }
    }

    /*Restore Highlight*/
    fun restoreHighlight(highlight: CITHighlight, parent: ViewGroup) {
        // The note indicator is attached only when NoteFeature is enabled and the highlight has a
        // note.
        val instructorNote = NoteFeature.isEnabled && highlight.isNoteAdded
        if (instructorNote) {
            val noteIndicator = NoteIndicator(parent, this, binding.chapterTitle)

            val label = chapterOpenerElement?.label2
            holder?.showTextNoteIndicator(highlight, noteIndicator, label)

        }
        // The highlight's own color, resolved for design and theme, becomes the title's selection
        // color before spans are added.
        binding.chapterTitle.defaultSelectionColor = ViewUtils.getHighlightColor(highlight, designType, holder?.themeMode ?: 1)
        binding.chapterTitle.themeMode = holder?.themeMode ?: 1
        binding.chapterTitle.setCursorFlag(false)
        // The first and last resource ids mark where the highlight starts and ends; an empty list
        // throws here, and each entry must be a String.
        val startLabel = highlight.selectedResourceIds[0] as String
        val endLabel = highlight.selectedResourceIds[highlight.selectedResourceIds.size - 1] as String
        val startOffset = highlight.startOffsetValue
        val endOffset = highlight.endOffsetValue
        val instructorNotePresent = highlight.isNoteAdded
        val label = chapterOpenerElement?.label2

        // Four cases from whether this element's label2 matches the start and end ids, ignoring
        // case. A match on both uses the stored offsets; end only spans 0..endOffset; start only
        // spans startOffset to the text end; neither covers the whole title. A null label matches
        // neither id, so the whole title is covered. Example: a 40-character title where only the
        // end id matches, with endOffset 15, gets a span at 0 with length 15.
        if (label.equals(startLabel, ignoreCase = true) && label.equals(endLabel, ignoreCase = true)) {
            binding.chapterTitle.removeSelectionRange(startOffset, endOffset)
            // addSelectionSpan takes a start and a length, not an end offset, hence endOffset -
            // startOffset.
            binding.chapterTitle.addSelectionSpan(startOffset, endOffset - startOffset, instructorNotePresent, false)
        } else if (!label.equals(startLabel, ignoreCase = true) && label.equals(endLabel, ignoreCase = true)) {
            binding.chapterTitle.removeSelectionRange(0, endOffset)
            binding.chapterTitle.addSelectionSpan(0, endOffset, instructorNotePresent, false)
        } else if (label.equals(startLabel, ignoreCase = true) && !label.equals(endLabel, ignoreCase = true)) {
            val endSelectionOffset: Int
            val body = binding.chapterTitle.text

            endSelectionOffset = body.length
            binding.chapterTitle.removeSelectionRange(startOffset, endSelectionOffset)
            // The note flag is always false in this case and the next, unlike the first two.
            binding.chapterTitle.addSelectionSpan(startOffset, endSelectionOffset - startOffset, false, false)

        } else if (!label.equals(startLabel, ignoreCase = true) && !label.equals(endLabel, ignoreCase = true)) {
            run {
                val end = binding.chapterTitle.text.length
                binding.chapterTitle.removeSelectionRange(0, end)
                binding.chapterTitle.addSelectionSpan(0, end, false, false)
            }
        }

        // Stores the holder's updated highlight details on the title under R.string.highlight_tag.
        binding.chapterTitle.setTag(R.string.highlight_tag, ElementViewHolder.updateHighlightDetails(binding.chapterTitle,
                highlight,
                designType,
                holder?.themeMode ?: 1))
    }

    fun addHighlightNote(noteText: String) {
        // Passes the note text to the holder's highlightSearchTerm on the title.
        holder?.highlightSearchTerm(binding.chapterTitle, noteText)
    }

    /**
     * Uses the view passed in, normalises the cursor ends and reports the id of any highlight
     * overlapping the range together with the selected substring. The boolean passed before the
     * substring is always false here.
     */
    override fun onSelectionHandleStateChanged(view: SelectableTextView, positionX: Int, positionY: Int, startCursorMoved: Boolean) {
        val selectionStart = view.cursorSelection.start
        val selectionEnd = view.cursorSelection.end
        val start: Int
        val end: Int
        if (selectionStart < selectionEnd) {
            start = selectionStart
            end = selectionEnd
        } else {
            start = selectionEnd
            end = selectionStart
        }

        if (textSelectionListener != null) {
            textSelectionListener!!.onTextSelected(holder?.getHighlightIdAt(view, start, end), start, end, positionX, positionY, false, view.text.toString().substring(start, end), startCursorMoved)
        }
    }

    /**
     * Reads the title's cursor rather than v. The check runs only when the cursor sits at the end
     * of the text; canEdit stays null, and nothing changes, when the holder has no position or no
     * listener is set.
     */
    override fun onSelectionHandleMoved(v: SelectableTextView, x: Int, y: Int, oldx: Int, oldy: Int) {

        val selectionStart = binding.chapterTitle.cursorSelection.start
        val selectionEnd = binding.chapterTitle.cursorSelection.end
        val end = if (selectionEnd > selectionStart) selectionEnd else selectionStart
        if (binding.chapterTitle.isCursorAtEnd) {
            var canEdit: Boolean? = null
            holder?.adapterPosition?.let {
                textSelectionListener?.let { listener ->
                    val text = binding.chapterTitle.text.toString().substring(Math.min(selectionStart, selectionEnd), end)
                    canEdit = listener.canEditAt(it, end, text)
                }
            }
            if (canEdit == true)
                // The listener answered true, so the handles are hidden.
                binding.chapterTitle.setCursorFlag(false)
        }
    }

    /**
     * Trims leading and trailing characters at or below 0x20 with two indices. Example: for "
     * Intro " startOffset moves to 2, endOffset moves from 7 to 6, and the trimmed text is
     * "Intro". Text that is empty or all whitespace leaves startOffset past endOffset; the
     * listener is then told canEditAt(position, 0, "") and null is returned.
     */
    fun createHighlightInfo(defaultColor: Int): HighlightInfo? {
        val text = binding.chapterTitle.text.toString()

        var startOffset = 0
        var endOffset = text.length - 1
        var leadingOffset = true
        while (startOffset <= endOffset) {
            var offset = if (leadingOffset) startOffset else endOffset
            val char = text[offset]
            val isWhitespace = char.toInt() <= 0x20
            if (leadingOffset) {
                if (!isWhitespace) {
                    leadingOffset = false
                } else {
                    startOffset++
                }
            } else {
                if (!isWhitespace)
                    break
                endOffset--
            }
        }
        if (text.subSequence(startOffset, endOffset + 1).toString().isEmpty()) {
            holder?.adapterPosition?.let {
                textSelectionListener?.canEditAt(it, 0, "")
            }
            return null
        }
        // Sets the caller's color and theme before the holder builds the info, so the new span
        // uses them.
        binding.chapterTitle.defaultSelectionColor = defaultColor
        binding.chapterTitle.themeMode = holder?.themeMode ?: 1
        // Coordinates (0, 0) are passed instead of the stored touch point; the result is null when
        // no holder is bound and is still forwarded to highlightElement.
        val highlightInfo = holder?.createHighlightInfo(0, 0, binding.chapterTitle)

        // ViewUtils copies the title's text into the element before the listener receives it.
        ViewUtils.applyTextToCitation(chapterOpenerElement, binding.chapterTitle)

        textSelectionListener?.highlightElement(chapterOpenerElement, highlightInfo)

        return highlightInfo
    }

    fun hasSelection(): Boolean {
        // True while the title's cursor is active, whether from a long press, selectChapterTitle
        // or showSelectionHandles.
        return binding.chapterTitle.isCursorActive
    }

    fun setAnnotationEnabled(enabled: Boolean) {
        annotationEnabled = enabled
    }

    fun setAppDesignType(designType: DesignType) {
        this.designType = designType
    }

    /**
     * Scales all three labels; fromQuickView is taken from the last bind.
     */
    fun setTextScale(scale: Float) {
        ViewUtils.scaleViewText(binding.chapterNumber, scale, fromQuickView)
        ViewUtils.scaleViewText(binding.chapterTitle, scale, fromQuickView)
        ViewUtils.scaleViewText(binding.chapterSubTitle, scale, fromQuickView)
    }

    fun setLineSpacing(spacingMultiplier: Float) {
        ViewUtils.scaleLineSpacing(context, binding.chapterNumber, spacingMultiplier)
        ViewUtils.scaleLineSpacing(context, binding.chapterTitle, spacingMultiplier)
        ViewUtils.scaleLineSpacing(context, binding.chapterSubTitle, spacingMultiplier)
    }

    fun setCharacterCase(caseModifier: Boolean) {
        ViewUtils.setAllCapsRecursive(binding.chapterNumber, caseModifier)
        ViewUtils.setAllCapsRecursive(binding.chapterTitle, caseModifier)
        ViewUtils.setAllCapsRecursive(binding.chapterSubTitle, caseModifier)
    }

    fun getChapterOpenerFrame(): FrameLayout = binding.frameChapterOpener

    companion object {
        /**
         * Lives in the companion so the posted lambda holds the view explicitly; making the number
         * focusable in touch mode is what lets requestFocus succeed while the device is in touch
         * mode.
         */
        private fun requestTouchFocus(view: ChapterOpenerView) {
            view.binding.chapterNumber.isFocusableInTouchMode = true
            view.binding.chapterNumber.requestFocus()
        }
    }

    /**
     * Picks the style by identity with one of the three bound labels; any other view is left
     * untouched. Order matters: the text appearance is applied first, then the font, then the
     * resulting textSize is saved as defaultFontSize, then line spacing and colors. Mode 2 uses
     * the sepia-named resources, mode 3 the night-named ones, and any other value uses the default
     * colors.
     */
    private fun applyThemeStyle(mode: Int, view: SelectableTextView) {
        val resourceId: Int
        if (view === binding.chapterNumber) {
            resourceId = R.style.ChapterOpenerNumber
            TextViewCompat.setTextAppearance(view, resourceId)
            ViewUtils.applyFontFamily(context, view)
            view.defaultFontSize = view.textSize
            applyLineSpacing(view, resourceId)

            when (mode) {
                2 -> {
                    binding.chapterNumber.setTextColor(ContextCompat.getColor(context, ViewUtils.selectByDesign(designType, R.color.cite_rp_sepia_font_color, R.color.cite_mojo_sepia_text)))
                    // Only the number label gets a border background, chosen by design in the
                    // sepia case.
                    binding.chapterNumber.setBackgroundResource(
                            ViewUtils.selectByDesign(designType, R.drawable.altair_chapter_sepia_title_border, R.drawable.altair_chapter_title_border))
                }
                3 -> {
                    binding.chapterNumber.setTextColor(ContextCompat.getColor(context, ViewUtils.selectByDesign(designType, R.color.cite_rp_night_title_color, R.color.cite_mojo_night_text)))
                    binding.chapterNumber.setBackgroundResource(R.drawable.altair_chapter_night_title_border)
                }
                else -> {
                    binding.chapterNumber.setTextColor(ContextCompat.getColor(context, android.R.color.black))
                    binding.chapterNumber.setBackgroundResource(R.drawable.altair_chapter_title_border)
                }

            }

        } else if (view === binding.chapterTitle) {
            resourceId = R.style.ChapterOpenerTitle
            TextViewCompat.setTextAppearance(view, resourceId)
            ViewUtils.applyFontFamily(context, view)
            view.defaultFontSize = view.textSize
            applyLineSpacing(view, resourceId)

            when (mode) {
                2 -> binding.chapterTitle.setTextColor(ContextCompat.getColor(context, ViewUtils.selectByDesign(designType, R.color.cite_rp_sepia_header_font_color, R.color.cite_mojo_sepia_text)))
                3 -> binding.chapterTitle.setTextColor(ContextCompat.getColor(context, ViewUtils.selectByDesign(designType, R.color.cite_rp_night_header_font_color, R.color.cite_mojo_night_text)))
                else -> binding.chapterTitle.setTextColor(ContextCompat.getColor(context, android.R.color.black))

            }

        } else if (view === binding.chapterSubTitle) {
            resourceId = R.style.ChapterOpenerSubTitle
            TextViewCompat.setTextAppearance(view, resourceId)
            ViewUtils.applyFontFamily(context, view)
            view.defaultFontSize = view.textSize
            applyLineSpacing(view, resourceId)

            when (mode) {
                2 -> binding.chapterSubTitle.setTextColor(ContextCompat.getColor(context, ViewUtils.selectByDesign(designType, R.color.cite_rp_sepia_font_color, R.color.cite_mojo_sepia_text)))
                3 -> binding.chapterSubTitle.setTextColor(ContextCompat.getColor(context, ViewUtils.selectByDesign(designType, R.color.cite_rp_night_title_color, R.color.cite_mojo_night_text)))
                else -> binding.chapterSubTitle.setTextColor(ContextCompat.getColor(context, R.color.cite_chapter_subtitle))

            }
        }

    }

    /**
     * Reads lineSpacingExtra from the style in pixels and applies it with multiplier 1. If the
     * style lacks the attribute, the -1 default is applied as the extra spacing.
     */
    fun applyLineSpacing(txtView: TextView, styleResId: Int) {
        val attributes = intArrayOf(android.R.attr.lineSpacingExtra)
        val typedArray = context.obtainStyledAttributes(styleResId, attributes)
        val balanceVal = typedArray.getDimension(0, -1f)
        // Recycled right after reading, since the value has already been copied out.
        typedArray.recycle()
        txtView.setLineSpacing(balanceVal, 1f)
    }
}
