/*
 * Renders one slideshow element as a row: up to two header texts, an image or video thumbnail, and
 * two more text views. It also handles selection and highlighting across those views.
 * bindSlideShow fills the views from the SlideShow and its children, loads the thumbnail through
 * Glide, and registers this view as click, long-click, touch and cursor listener on them. onTouch
 * stores coordinates that the click, long-click and selection handlers read afterwards.
 * Long-presses start a selection, and handle moves carry it forward through findNextTextTarget,
 * reporting each step to the TextSelectionListener. Saved highlights are painted by
 * resetHighlights and removed by applyHighlightDetails, with highlight data kept in view tags
 * under R.string.highlight_tag.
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
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.SlideShow
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import app.content.view.CiteConstants
import app.content.view.PinchZoomDetector
import gl.CursorStateListener as OnCursorStateChangedListener
import app.pagerow.PageRowSlideshowBinding
import app.design.DesignVariant as DesignType
import app.highlight.VerticalBarDrawer as NoteFeature
import chatbot.listeners.TextSelectionListener as CustomViewHighlightListener
import app.highlight2.ViewHierarchyInfo as NoteIndicator
import app.model3.CitPageNumber
import app.selection.SelectionActionListener as TextSelectionListener
import cite.reader.GlobalState

/**
 * A LinearLayout that inflates its own row layout and implements the click, long-click, touch and
 * cursor listener interfaces. One instance therefore receives the events of all the selectable
 * children it wires in bindSlideShow.
 */
class SlideShowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, OnCursorStateChangedListener {
    /**
     * Inflated with attachToRoot set to true, so every view of the row layout becomes a descendant
     * of this LinearLayout.
     */
    private val binding = PageRowSlideshowBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Color used for new selections. It is reset from ViewUtils.defaultSelectionColor on
     * long-press, replaced by updateSelection and findLastHighlightView, and compared against each
     * child's color in resetSelectionState.
     */
    private var defaultSelectionColor = CiteConstants.colorSkyBlue
    /**
     * Holder passed in by bindSlideShow. Many calls fall back to defaults or do nothing while it
     * is null, for example themeMode 1 and no adapter position.
     */
    private var elementViewHolder: ElementViewHolder? = null
    private var slideShow: SlideShow? = null
    private var themeMode = 0
    private var textSelectionListener: TextSelectionListener? = null
    /**
     * A value of -1 means no text scale was given; applyTextScale acts only when the value is
     * above -1.
     */
    private var scaleValue = -1f
    private var allCaps = false
    private var fromSenseOfPlace = false
    private var selectionEnabled = false
    /**
     * View-local coordinates of the last touch, used to find character offsets in a
     * SelectableTextView.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates of the last touch, passed to the listener to place menus and definitions.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Copied from the holder's isCacheOnly in bindSlideShow and passed to Glide's
     * onlyRetrieveFromCache when loading thumbnails.
     */
    private var shouldDisableNetwork = false
    private var customViewHighlightListener: CustomViewHighlightListener? = null
    /**
     * Tracks the whole-element selection inside one highlightViews pass. The first matching child
     * shows the menu and sets this to true, and later matches are reported as highlights.
     * onLongClick resets it to false after the pass.
     */
    private var highlightActive = false
    /**
     * Text view that currently holds the selection cursor. isTextSelected reads it, and
     * resetHighlights clears it.
     */
    private var activeTextView: SelectableTextView? = null
    private var highlightConfig: HighlightConfig? = null
    private var appDesignType = DesignType.DESIGN_1

    /**
     * Throws a NullPointerException if read before bindSlideShow has received a non-null element.
     */
    val element: Element
        get() = slideShow!!

    /**
     * Does nothing unless GlobalState.isEnabled. A tap inside an existing selection span shows
     * that span's definition. A tap anywhere else in the text turns selection mode off.
     */
    override fun onClick(v: View) {
        if (!GlobalState.isEnabled) {
            return
        }
        if (v is SelectableTextView) {
            val textView = v as SelectableTextView
            // Makes the TextView's own highlight color transparent, so only the spans' colors
            // show.
            textView.highlightColor = Color.TRANSPARENT
            // touchX and touchY come from onTouch, which is called before the click for the same
            // gesture.
            val offset = textView.getOffsetForCoordinate(touchX, touchY)
            val selection = textView.getSelectionAt(offset)
            if (selection.offsetInSelection(offset)) {
                val start = selection.start
                val end = selection.end
                // Orders the span bounds; for example, start 12 and end 4 give lower 4 and upper
                // 12.
                val lower = if (start < end) start else end
                val upper = if (end > start) end else start
                // True when the span's color differs from the design's default selection color,
                // which this flag reports to showDefinition.
                val previousPurple = textView.getSelectionColor(lower, upper) != ViewUtils.defaultSelectionColor(
                    appDesignType)
                // findHighlightId returns null when no stored HighlightDetail has exactly these
                // bounds, so the definition may get a null id.
                textSelectionListener?.showDefinition(findHighlightId(textView, lower, upper), rawTouchX, rawTouchY,
                    previousPurple, textView.text.toString().substring(lower, upper))
                // With NoteFeature enabled, also reports the matched label together with the row's
                // adapter position, but only while a holder is bound.
                if (NoteFeature.isEnabled) {
                    val elementLabel = findHighlightId(textView, lower, upper)
                    val holder = elementViewHolder
                    if (holder != null) {
                        textSelectionListener?.onLabelChosen(holder.adapterPosition, elementLabel)
                    }
                }
            } else {
                textSelectionListener?.setSelectionActive(false)
            }
        }
    }

    /**
     * Returns false, leaving the long press unconsumed, while a pinch is in progress or selection
     * is disabled. Otherwise it consumes the press and turns selection mode on before looking at
     * the view.
     */
    override fun onLongClick(v: View?): Boolean {
        val isAccessibilityEnabled = PinchZoomDetector.isPinching()
        if (isAccessibilityEnabled) {
            return false
        }else if (!selectionEnabled) {
            return false
        }
        textSelectionListener?.setSelectionActive(true)
        if (v is SelectableTextView) {
            val textView = v as SelectableTextView
            val offset = textView.getOffsetForCoordinate(touchX, touchY)
            val selection = textView.getSelectionAt(offset)
            // Decides between acting on an existing highlight and starting a new selection.
            val withinHighlight = selection.offsetInSelection(offset)
            val citElement = textView.getTag(R.string.tag_element) as? CITElement
            // A long-press inside an existing highlight, when the holder shows note indicators,
            // copies that highlight unless it is an instructor note. It then returns without
            // starting a new selection.
            if (withinHighlight && elementViewHolder != null && elementViewHolder!!.isNoteIndicatorEnabled()) {
                var selectionStart = selection.start
                var selectionEnd = selection.end
                // Swaps the bounds so getHighlightDetailAt always receives start not above end.
                if (selectionStart > selectionEnd) {
                    val tmp = selectionStart
                    selectionStart = selectionEnd
                    selectionEnd = tmp
                }
                val detail = elementViewHolder?.getHighlightDetailAt(textView, selectionStart, selectionEnd)
                if (detail != null && !detail.isInstructorNote) {
                    textSelectionListener?.copyElement(elementViewHolder?.element, detail.highlightId)
                }
                return true
            }
            // Starts a new selection on a text view that carries a CITElement tag, as set by
            // bindTextElement and bindSlideShow.
            if (citElement != null && selectionEnabled) {
                defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                textView.defaultSelectionColor = defaultSelectionColor
                textView.themeMode = if (elementViewHolder != null) elementViewHolder!!.themeMode else 1
                // Called for its side effect: it places the cursor over about five characters at
                // the touch point, so cursorSelection is set for the lines below.
                buildHighlightInfo(touchX, touchY, textView)

                val start = textView.cursorSelection.start
                val end = textView.cursorSelection.end
                val lower = if (start < end) start else end
                val upper = if (end > start) end else start
                // Stores the typeface style from ViewUtils.getTypefaceStyle on the element's count
                // before the menu is shown.
                citElement.count = ViewUtils.getTypefaceStyle(textView)
                if (textSelectionListener != null) {
                    // substring takes the cursor bounds in their stored order, so it needs start
                    // not above end.
                    val selectedText = textView.text.toString().substring(start, end)
                    textSelectionListener!!.showSelectionMenu(citElement,
                        lower, upper, rawTouchX, rawTouchY, selectedText, true, textView.getText())
                }
                // Records this text view as active and tells customViewHighlightListener it was
                // deselected, as setActiveTextView does.
                setActiveTextView(textView)
            }
        } else if (v is ImageView) {
            val imageView = v
            if (imageView.getTag(R.string.highlight_tag) is String && GlobalState.isEnabled) {
                val elementLabel = imageView.getTag(R.string.highlight_tag) as String
                // An empty text is passed because a thumbnail highlight has no selected
                // characters.
                textSelectionListener?.showDefinition(elementLabel, rawTouchX, rawTouchY, true, "")
            } else {
                // Without a saved highlight, the whole element is selected: every visible
                // thumbnail and configured text view is marked by highlightViews. The flag is then
                // cleared for the next long-press.
                defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                highlightViews(this)
                highlightActive = false
            }
        }
        return true
    }

    /**
     * This handler and the five below forward the bound SlideShow to the holder's
     * studyToolListener and ignore the clicked view. Nothing happens when the holder or listener
     * is null.
     */
    private fun onImageContainerClick(holder: ElementViewHolder?, slideShowElement: SlideShow?, view: View) {
        holder?.studyToolListener?.onElementClicked(slideShowElement)
    }

    private fun onImageOverlayClick(holder: ElementViewHolder?, slideShowElement: SlideShow?, view: View) {
        holder?.studyToolListener?.onElementClicked(slideShowElement)
    }

    private fun onImageThumbnailClick(holder: ElementViewHolder?, slideShowElement: SlideShow?, view: View) {
        holder?.studyToolListener?.onElementClicked(slideShowElement)
    }

    private fun onVideoContainerClick(holder: ElementViewHolder?, slideShowElement: SlideShow?, view: View) {
        holder?.studyToolListener?.onElementClicked(slideShowElement)
    }

    private fun onVideoOverlayClick(holder: ElementViewHolder?, slideShowElement: SlideShow?, view: View) {
        holder?.studyToolListener?.onElementClicked(slideShowElement)
    }

    private fun onVideoThumbnailClick(holder: ElementViewHolder?, slideShowElement: SlideShow?, view: View) {
        holder?.studyToolListener?.onElementClicked(slideShowElement)
    }

    /**
     * Walks the view tree depth-first and marks whole elements as selected. ViewGroups are entered
     * whatever their visibility, while hidden leaf views are skipped. The first matching leaf in
     * the pass shows the selection menu. Later leaves are reported through highlightElement
     * because highlightActive is then true.
     */
    private fun highlightViews(parentView: ViewGroup) {
        var isImage: Boolean
        var isImageSlideShow: Boolean
        var isVideoSlideShow: Boolean
        var item: View
        val childCount = parentView.childCount
        // Local to each recursive call, so dismissSelection runs in the call whose own leaf
        // children showed the menu.
        var bShowSelectionMenu = false
        for (i in 0 until childCount) {
            item = parentView.getChildAt(i)
            if (item is ViewGroup) {
                val vg = item
                highlightViews(vg)
            } else {
                if (item.visibility != View.VISIBLE) {
                    continue
                }
                // The video thumbnail counts only when the slideshow type string equals
                // "VIDEO_SLIDESHOW" exactly.
                if (item.id == binding.videoThumbnail?.id && slideShow?.slideshowType == "VIDEO_SLIDESHOW") {
                    isVideoSlideShow = true
                } else {
                    isVideoSlideShow = false
                }
                if (item is ImageView) {
                    isImage = true
                } else {
                    isImage = false
                }
                // The image thumbnail counts only when it is an ImageView with the thumbnail id
                // and the type equals "IMAGE_SLIDESHOW" exactly.
                isImageSlideShow = isImage && item.id == binding.thumbnail?.id
                        && slideShow?.slideshowType == "IMAGE_SLIDESHOW"
                if (isImageSlideShow || isVideoSlideShow) {
                    // Shows the overlay of whichever thumbnail container is visible, in the
                    // current selection color.
                    setHighlightBackground(defaultSelectionColor)
                    if (highlightActive) {
                        // The thumbnail is reported with an empty HighlightInfo because it has no
                        // character offsets.
                        textSelectionListener?.highlightElement(slideShow, HighlightInfo())
                    } else {
                        if (textSelectionListener != null) {
                            textSelectionListener!!.showSelectionMenu(slideShow, 0, 0, rawTouchX, rawTouchY, "", false, null)
                        }
                        highlightActive = true
                        bShowSelectionMenu = true
                    }
                } else if (item is SelectableTextView && item.highlightConfig != null) {
                    val textVew = item as SelectableTextView
                    item.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                    textVew.themeMode = if (elementViewHolder != null) elementViewHolder!!.themeMode else 1
                    if (textVew.isAllCaps) { // spans are added with allCaps off, then allCaps is restored
                        textVew.isAllCaps = false
                        // The second argument is a length, so 0 and the text length cover the
                        // whole text.
                        textVew.addSelectionSpan(0, textVew.text.toString().length, false, false)
                        textVew.isAllCaps = true
                    } else {
                        textVew.addSelectionSpan(0, textVew.text.toString().length, false, false)
                    }
                    val selectedElement = item.getTag(R.string.tag_element) as? CITElement
                    if (highlightActive) {
                        // Covers the whole text; for example, "Figure 3" gives start 0, end 8 and
                        // that same text.
                        val highlightInfo = HighlightInfo()
                        highlightInfo.startOffsetValue = 0
                        highlightInfo.endOffsetValue = textVew.text.toString().length
                        highlightInfo.highlightText = textVew.text.toString()

                        // Applies the view's text to the citation before the element is reported.
                        ViewUtils.applyTextToCitation(selectedElement, textVew)
                        textSelectionListener?.highlightElement(selectedElement, highlightInfo)
                    } else {
                        // Sets count from the typeface style, as onLongClick does, before the menu
                        // is shown.
                        selectedElement?.count = ViewUtils.getTypefaceStyle(textVew)
                        textSelectionListener?.showSelectionMenu(selectedElement, 0, textVew.text.toString().length,
                            rawTouchX, rawTouchY, textVew.text.toString(), false, textVew.text)
                        highlightActive = true
                        bShowSelectionMenu = true
                    }
                }
            }
        }
        // Reached only in a call that showed the menu for one of its own leaf children.
        if (bShowSelectionMenu) {
            textSelectionListener?.dismissSelection()
        }
    }

    /**
     * Fills a reused text view from one Element and hides the view when the element is null. The
     * element's altText is overwritten with the slideshow's label2. Visibility, the resource id
     * and the list marker are changed only for Text elements. Other elements keep the view's
     * previous visibility. The element is then stored under tag_element, where the selection code
     * looks up the CITElement.
     */
    private fun bindTextElement(elementViewHolder: ElementViewHolder?, text: Element?, reusedTextView: MathMlTextView?) {
        if (text != null) {
            text.altText = slideShow?.label2
            // Footnotes are resolved through the holder's elementLookup before the HTML is turned
            // into linked, spanned text.
            val html = ViewUtils.processFootnotes((text as? Text)?.text, elementViewHolder?.elementLookup)
            val spanned = ViewUtils.buildLinkedTextFromHtml(
                context, html, null, elementViewHolder?.studyToolListener, elementViewHolder?.themeMode ?: 0,
                elementViewHolder?.designVariant)
            if (reusedTextView != null) {
                // Links stay clickable through LinkMovementMethod while the TextView's own link
                // color is made transparent.
                reusedTextView.setLinkTextColor(Color.TRANSPARENT)
                reusedTextView.movementMethod = LinkMovementMethod.getInstance()
                // SPANNABLE keeps the text as a Spannable, so selection spans can be added to it
                // later.
                reusedTextView.setText(spanned, TextView.BufferType.SPANNABLE)
                if (text is Text) {
                    reusedTextView.setResourceId(text.getLabel2())
                    // Blank text hides the view, so it takes no space and is skipped by
                    // findNextTextTarget and highlightViews.
                    if (text.text != null && text.text.isBlank()) {
                        reusedTextView.visibility = View.GONE
                    } else {
                        reusedTextView.visibility = View.VISIBLE
                        elementViewHolder?.applyListMarker(null, reusedTextView, text, "TextViewHolder")
                    }
                }
                reusedTextView.setTag(R.string.tag_element, text)
            }
        } else if (reusedTextView != null) {
            reusedTextView.visibility = View.GONE
        }
    }

    /**
     * Builds one accessibility label for all four thumbnail and overlay views. It starts from the
     * gallery string for the slideshow type, matched ignoring case. It then adds the non-blank
     * text of the first two children, each after a space, if they are Text. For example, an image
     * slideshow with children "Sunset" and "Photo" gives the image gallery string, then " Sunset
     * Photo". Nothing is applied while no holder is bound.
     */
    private fun updateAccessibilityLabels(children: List<Element?>?, slideshowType: String) {
        val stringBuilder = StringBuilder()
        if ("IMAGE_SLIDESHOW".equals(slideshowType, ignoreCase = true)) {
            stringBuilder.append(getContext().getString(R.string.cite_accessibility_image_gallery))
        } else if ("VIDEO_SLIDESHOW".equals(slideshowType, ignoreCase = true)) {
            stringBuilder.append(getContext().getString(R.string.cite_accessibility_video_gallery))
        }
        if (children != null && !children.isEmpty()) {
            if (children[0] is Text && (children[0] as Text).text != null && !(children[0] as Text).text.isBlank()) {
                stringBuilder.append(" " + (children[0] as Text).text)
            }
            if (children.size > 1 && children[1] is Text && (children[1] as Text).text != null && !(children[1] as Text).text.isBlank()) {
                stringBuilder.append(" " + (children[1] as Text).text)
            }
        }
        val label = stringBuilder.toString()
        if (elementViewHolder != null) {
            elementViewHolder!!.setAccessibilityLabel(binding.thumbnail, label)
            elementViewHolder!!.setAccessibilityLabel(binding.interactiveOverlay, label)
            elementViewHolder!!.setAccessibilityLabel(binding.videoThumbnail, label)
            elementViewHolder!!.setAccessibilityLabel(binding.interactiveOverlayVideo, label)
        }
    }

    /**
     * Prefers the image container. When neither container is visible, no overlay is shown.
     */
    private fun setHighlightBackground(background: Int) {
        if (binding.thumbnailContainer.visibility == View.VISIBLE) {
            binding.viewHighlightImageThumbnail.visibility = View.VISIBLE
            binding.viewHighlightImageThumbnail.setBackgroundColor(background)
        } else if (binding.videoThumbnailContainer.visibility == View.VISIBLE) {
            binding.viewHighlightVideoThumbnail.visibility = View.VISIBLE
            binding.viewHighlightVideoThumbnail.setBackgroundColor(background)
        }
    }

    /**
     * Puts the cursor at the touch offset and returns null when getOffsetAtTouch gives a value
     * below zero. The end is the start plus five, kept at least one below the text length. For
     * example, offset 3 in an 11-character text gives 3 to 8, and offset 9 gives 9 to 10. Empty
     * text gives 0 to 0, and no cursor is started. highlightText holds the text from index 0 up to
     * endOffset.
     */
    private fun buildHighlightInfo(x: Int, y: Int, txtView: SelectableTextView): HighlightInfo? {
        var startOffset = txtView.getOffsetAtTouch(x, y)
        val info = HighlightInfo()
        if (startOffset > -1) {
            var endOffset = startOffset + 5
            val stringLength = txtView.text.length
            if (stringLength == 0) {
                startOffset = 0
                endOffset = 0
            } else {
                if (endOffset >= stringLength) {
                    endOffset = stringLength - 1
                }
                txtView.startCursor(startOffset, endOffset)
            }
            info.endOffsetValue = endOffset
            info.startOffsetValue = startOffset
            val text = txtView.text.toString()
            val highlighted = text.substring(0, endOffset)
            info.highlightText = highlighted
            return info
        }
        return null
    }

    /**
     * Every path that moves the cursor into a text view goes through here, so activeTextView and
     * customViewHighlightListener stay in step.
     */
    private fun setActiveTextView(v: SelectableTextView) {
        activeTextView = v
        customViewHighlightListener?.onTextDeselected(v)
    }

    /**
     * Clears the thumbnail's highlight tag and returns true when the tag, read as a String, equals
     * the highlight's id. A missing tag and a null id also count as equal.
     */
    private fun clearImageHighlightTag(container: ImageView?, highlight: CITHighlight?): Boolean {
        val textHighlightId = container?.getTag(R.string.highlight_tag)
        if ((textHighlightId as? String) == highlight?.id) {
            container?.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }

    /**
     * Returns the next visible selectable target after [currentView]: a text view, or the image or
     * video thumbnail when its container comes next.
     */
    private fun findNextTextTarget(currentView: View?): View? {
        // When currentView is null or not a direct child, indexOfChild returns -1 and the scan
        // starts at the first child; updateSelection relies on this.
        val vg: ViewGroup = binding.slideShowView ?: return null
        val index = vg.indexOfChild(currentView)
        // When currentView is the last child, nothing follows it and null is returned.
        if (index < vg.childCount - 1) {
            for (i in index + 1 until vg.childCount) {
                val v = vg.getChildAt(i)
                if (v.visibility == View.VISIBLE) {
                    // Inside the header row, the search starts after currentView's position there,
                    // or at its first child when currentView is elsewhere. If no visible header
                    // text is found, the outer scan continues.
                    if (v.id == binding.linearHeader?.id) {
                        val header = binding.linearHeader
                        if (header != null) {
                            var j = header.indexOfChild(currentView) + 1
                            while (j < header.childCount) {
                                val header2 = header.getChildAt(j)
                                if (header2.visibility == View.VISIBLE && header2 is SelectableTextView) {
                                    return header2
                                }
                                j++
                            }
                        }
                    } else if (v.id == binding.thumbnailContainer?.id) {
                        return binding.thumbnail
                    } else if (v.id == binding.videoThumbnailContainer?.id) {
                        return binding.videoThumbnail
                    } else if (v is SelectableTextView) {
                        return v
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns false, so the event is not consumed and the click and long-click handlers still run.
     * They read the coordinates stored here.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * Moves an ongoing selection into currentTextView and reports it. The cursor is placed at the
     * offset for point (0,0), its top-left corner, spanning up to five characters as
     * buildHighlightInfo computes. When a previous view is given, its selected text and end offset
     * are added to the info.
     */
    private fun notifyHighlightChanged(currentTextView: SelectableTextView, previousTextView: SelectableTextView?) {
        currentTextView.defaultSelectionColor = defaultSelectionColor
        currentTextView.themeMode = if (elementViewHolder != null) elementViewHolder!!.themeMode else 1
        val info = buildHighlightInfo(0, 0, currentTextView)
        setActiveTextView(currentTextView)
        if (previousTextView != null) {
            if (info != null) {
                // Reads the previous view's cursor bounds in stored order, so the selection there
                // needs start not above end.
                val previousHighlightText = previousTextView.text.toString().substring(
                    previousTextView.cursorSelection!!.start,
                    previousTextView.cursorSelection!!.end)
                info.previousHighlightText = previousHighlightText
            }
            // The previous end offset is set only when info exists, because the safe call skips a
            // null info.
            info?.previousEndOffsetValue = previousTextView.cursorSelection!!.end
        }
        val selectedElement = currentTextView.getTag(R.string.tag_element) as? CITElement

        ViewUtils.applyTextToCitation(selectedElement, currentTextView)
        textSelectionListener?.highlightElement(selectedElement, info)
    }

    /**
     * Acts only when the dragged handle has reached the end of v's text. The selection then moves
     * on to the next visible target, or ends when there is none. Moving on clears v's cursor flag
     * first.
     */
    override fun onSelectionHandleMoved(v: SelectableTextView, x: Int, y: Int, oldx: Int, oldy: Int) {
        setActiveTextView(v)
        if (v.isCursorAtEnd) {
            var nextTarget = findNextTextTarget(v)
            if (nextTarget != null) {
                v.setCursorFlag(false)
                if (nextTarget is SelectableTextView) {
                    notifyHighlightChanged(nextTarget, v)
                } else if (nextTarget is ImageView) {
                    var targetId = nextTarget.getId()
                    if (targetId == binding.thumbnail?.id || targetId == binding.videoThumbnail?.id) {
                        setHighlightBackground(defaultSelectionColor)
                        val text = v.text.toString()
                        val info = HighlightInfo()
                        val selectionStart = v.cursorSelection!!.start
                        val selectionEnd = v.cursorSelection!!.end
                        // The info starts at v's cursor start and ends at v's full text length,
                        // carrying v's selected text and end offset as the previous part.
                        info.setStartOffsetValue(v.cursorSelection!!.start)
                        info.setPreviousHighlightText(
                            text.substring(
                                if (selectionStart < selectionEnd) selectionStart else selectionEnd,
                                if (selectionEnd > selectionStart) selectionEnd else selectionStart))
                        info.setEndOffsetValue(text.length)
                        info.previousEndOffsetValue = v.cursorSelection!!.end
                        textSelectionListener?.highlightElement(slideShow, info)
                        // Searches after the visible container. A text view found there receives
                        // the selection without a previous view.
                        nextTarget = findNextTextTarget(
                            if (binding.thumbnailContainer.visibility == View.VISIBLE) binding.thumbnailContainer else binding.videoThumbnailContainer)
                        if (nextTarget != null) {
                            if (nextTarget is SelectableTextView) {
                                notifyHighlightChanged(nextTarget, null)
                            }
                        } else if (customViewHighlightListener != null) {
                            // With nothing after the thumbnail, the selection ends. It is handed
                            // to the custom listener if set, or else reported through canEditAt
                            // with offset 0 and empty text.
                            customViewHighlightListener!!.onTextSelected(this, activeTextView)
                        } else if (elementViewHolder != null) {
                            textSelectionListener?.canEditAt(elementViewHolder!!.adapterPosition, 0, "")
                        }
                    }
                }
            } else {
                // No target follows, so the selection ends in v itself.
                v.setCursorFlag(false)
                val selectionStart = v.cursorSelection!!.start
                val selectionEnd = v.cursorSelection!!.end
                val start = if (selectionStart < selectionEnd) selectionStart else selectionEnd
                val end = if (selectionEnd > selectionStart) selectionEnd else selectionStart
                if (customViewHighlightListener != null) {
                    customViewHighlightListener!!.onTextSelected(this, activeTextView)
                } else if (elementViewHolder != null) {
                    if (textSelectionListener != null) {
                        // Reports the ordered end offset and the selected text. For example,
                        // cursor 4 to 9 in "The quick brown" gives 9 and "quick".
                        textSelectionListener!!.canEditAt(elementViewHolder!!.adapterPosition, end, v.text.toString().substring(start, end))
                    }
                }
            }
        }
    }

    /**
     * Forwards each handle change with ordered bounds, the highlight id whose stored bounds match
     * them exactly (or null), and which handle moved.
     */
    override fun onSelectionHandleStateChanged(textView: SelectableTextView, positionX: Int, positionY: Int, isStartCursorMoved: Boolean) {
        val selectionStart = textView.cursorSelection!!.start
        val selectionEnd = textView.cursorSelection!!.end
        val start = if (selectionStart < selectionEnd) selectionStart else selectionEnd
        val end = if (selectionEnd > selectionStart) selectionEnd else selectionStart
        if (textSelectionListener != null) {
            val elemetLabel = findHighlightId(textView, start, end)
            textSelectionListener!!.onTextSelected(elemetLabel, start, end, positionX, positionY, false, textView.text.toString().substring(start, end), isStartCursorMoved)
        }
    }

    /**
     * Paints one text view's part of a saved highlight that may span several text views. The part
     * depends on where resourceId falls in selectedResourceIds, with ids compared ignoring case.
     * For ids [a, b, c], start 4 and end 7: a gets 4 to its end, b gets all its text and c gets 0
     * to 7. The existing range is removed before each add so spans do not stack. Returns true only
     * when this view holds the highlight's end. The list must not be empty.
     */
    private fun applyHighlightRange(highlight: CITHighlight, selectedResourceIds: List<String>,
                                    selectableTextView: SelectableTextView, resourceId: String): Boolean {
        selectableTextView.defaultSelectionColor = ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
        selectableTextView.themeMode = themeMode
        selectableTextView.setCursorFlag(false)
        var matched = false
        val firstElementId = selectedResourceIds[0]
        val lastElementId = selectedResourceIds[selectedResourceIds.size - 1]

        //handle when the start and end are on the current label
        if (resourceId.equals(firstElementId, ignoreCase = true) && resourceId.equals(lastElementId, ignoreCase = true)) {
            selectableTextView.removeSelectionRange(highlight.startOffsetValue, highlight.endOffsetValue)
            selectableTextView.addSelectionSpan(highlight.startOffsetValue,
                highlight.endOffsetValue - highlight.startOffsetValue, highlight.isNoteAdded,
                false)
            matched = true
        } else if (resourceId.equals(firstElementId, ignoreCase = true)
            || !resourceId.equals(lastElementId, ignoreCase = true)) {
            // Only the first view can pass here, because a view that is both first and last was
            // handled above.
            if (resourceId.equals(firstElementId, ignoreCase = true) || resourceId.equals(lastElementId, ignoreCase = true)) {
                selectableTextView.removeSelectionRange(highlight.startOffsetValue, selectableTextView.text.length)
                selectableTextView.addSelectionSpan(highlight.startOffsetValue, selectableTextView.text.length - highlight.startOffsetValue,
                    false, false)
            } else {
                //handle when the start and end are not on the current label, but current is in between
                selectableTextView.removeSelectionRange(0, selectableTextView.text.length)
                selectableTextView.addSelectionSpan(0, selectableTextView.text.length, false, false)
            }
        } else {
            // Last view of a multi-view highlight: from 0 to endOffset, which is also the span
            // length.
            selectableTextView.removeSelectionRange(0, highlight.endOffsetValue)
            selectableTextView.addSelectionSpan(0, highlight.endOffsetValue,
                highlight.isNoteAdded, false)
            matched = true
        }
        // Stores the holder's highlight details for this view, which findHighlightId later reads
        // to map offsets to a highlight id.
        selectableTextView.setTag(R.string.highlight_tag,
            ElementViewHolder.updateHighlightDetails(selectableTextView, highlight, appDesignType, themeMode))
        return matched
    }

    /**
     * Repaints one saved highlight over the whole tree, recursing into ViewGroups. Each leaf is
     * checked against every non-null selected resource id. A visible thumbnail whose slideshow
     * label equals the id gets a padded, colored frame and the highlight id as its tag. A text
     * view whose element label2 equals the id is painted through applyHighlightRange.
     * getSelectedResourceIds must not return null here.
     */
    private fun restoreHighlights(viewGroup: ViewGroup?, highlight: CITHighlight) {
        if (viewGroup != null) {
            for (k in 0 until viewGroup.childCount) {
                if (viewGroup.getChildAt(k) is ViewGroup) {
                    restoreHighlights(viewGroup.getChildAt(k) as ViewGroup, highlight)
                } else {
                    for (selectedResourceId in highlight.getSelectedResourceIds()!!) {
                        if (selectedResourceId != null) {
                            if (viewGroup.getChildAt(k) is ImageView && binding.thumbnailContainer.visibility == View.VISIBLE
                                && viewGroup.getChildAt(k).id == binding.thumbnail?.id) {
                                if (slideShow?.label != null) {
                                    if (slideShow?.label == selectedResourceId) {
                                        // Equal padding on all sides lets the frame's background
                                        // color show around the image. applyHighlightDetails sets
                                        // it back to zero.
                                        binding.frameImageViewHolder?.setPadding(12, 12, 12, 12)
                                        binding.frameImageViewHolder?.setBackgroundColor(ViewUtils.getHighlightColor(highlight, appDesignType, themeMode))
                                        // This tag is what onLongClick and clearImageHighlightTag
                                        // later read.
                                        binding.thumbnail?.setTag(R.string.highlight_tag, highlight.id)
                                        if (NoteFeature.isEnabled && highlight.isNoteAdded) {
                                            // The position pair from
                                            // ViewUtils.getVisibleChildPosition is passed to
                                            // NoteIndicator. No indicator is built without a
                                            // superContainer, so showImageNoteIndicator then
                                            // receives null.
                                            val position = ViewUtils.getVisibleChildPosition(binding.slideShowView, binding.frameImageViewHolder)
                                            val totalChild = position.first
                                            val childCount = position.second
                                            val superContainer = elementViewHolder?.superContainer
                                            val noteIndicator = if (superContainer != null) NoteIndicator(superContainer, binding.frameImageViewHolder,
                                                viewGroup.getChildAt(k) as ImageView, childCount, totalChild, binding.rootLayout) else null
                                            elementViewHolder?.showImageNoteIndicator(highlight, noteIndicator, selectedResourceId)
                                        }
                                        // Skips the text view check for this id once the thumbnail
                                        // matched it.
                                        continue
                                    }
                                }
                            }
                            // Same handling as the image thumbnail, using the video frame holder.
                            if (viewGroup.getChildAt(k) is ImageView && binding.videoThumbnailContainer.visibility == View.VISIBLE
                                && viewGroup.getChildAt(k).id == binding.videoThumbnail?.id) {
                                if (slideShow?.label != null) {
                                    if (slideShow?.label == selectedResourceId) {
                                        binding.frameImageViewHolderHighlight?.setPadding(12, 12, 12, 12)
                                        binding.frameImageViewHolderHighlight?.setBackgroundColor(ViewUtils.getHighlightColor(highlight, appDesignType, themeMode))
                                        binding.videoThumbnail?.setTag(R.string.highlight_tag, highlight.id)
                                        if (NoteFeature.isEnabled && highlight.isNoteAdded) {
                                            val position = ViewUtils.getVisibleChildPosition(binding.slideShowView, binding.frameImageViewHolderHighlight)
                                            val totalChild = position.first
                                            val childCount = position.second
                                            val superContainer = elementViewHolder?.superContainer
                                            val noteIndicator = if (superContainer != null) NoteIndicator(superContainer, binding.frameImageViewHolderHighlight,
                                                viewGroup.getChildAt(k) as ImageView, childCount, totalChild, binding.rootLayout) else null
                                            elementViewHolder?.showImageNoteIndicator(highlight, noteIndicator, selectedResourceId)
                                        }
                                        continue
                                    }
                                }
                            }
                            if (viewGroup.getChildAt(k) is SelectableTextView) {
                                val selectableTextView = viewGroup.getChildAt(k) as SelectableTextView
                                val selectedElement = selectableTextView.getTag(R.string.tag_element) as? CITElement
                                if (selectedElement != null && selectedElement.getLabel2() != null
                                    && selectedElement.getLabel2() == selectedResourceId) {
                                    // The full id list is passed so applyHighlightRange can tell
                                    // whether this view is the first, a middle or the last part.
                                    val selectedResourceIds = highlight.getSelectedResourceIds()
                                    applyHighlightRange(highlight, selectedResourceIds,
                                        selectableTextView, selectedElement.getLabel2())
                                    if (NoteFeature.isEnabled && highlight.isNoteAdded()) {
                                        val superContainer = elementViewHolder?.superContainer
                                        val noteIndicator = if (superContainer != null) NoteIndicator(superContainer, highlightedView = selectableTextView) else null
                                        elementViewHolder?.showTextNoteIndicator(highlight, noteIndicator, selectedElement.getLabel2())
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores null views. Otherwise it sets this view as the click, long-click, touch and cursor
     * listener of the text view, which routes those events to the handlers above. It also copies
     * the current design type and highlightConfig, so setters called after bindSlideShow do not
     * reach views already wired.
     */
    private fun setDefaultColorAndListener(selectableTextView: SelectableTextView?) {
        if (selectableTextView == null) {
            return
        }
        selectableTextView.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
        selectableTextView.themeMode = if (elementViewHolder != null) elementViewHolder!!.themeMode else 1
        selectableTextView.setOnLongClickListener(this)
        selectableTextView.setOnClickListener(this)
        selectableTextView.setOnTouchListener(this)
        selectableTextView.setOnCursorStateChangedListener(this)
        selectableTextView.setElemetType(if (elementViewHolder != null) elementViewHolder!!.layoutType else 0)
        selectableTextView.appDesignType = appDesignType
        selectableTextView.highlightConfig = highlightConfig
    }

    /**
     * Loads the thumbnail through Glide when subtitle3 is not empty. The load uses a placeholder,
     * reads only from cache when network is disabled, caches all data on disk and times out after
     * 10000 milliseconds. The view is made visible as soon as the load starts, not when it
     * finishes. Without subtitle3, a non-blank value from studyToolListener.getElementText is
     * stored and the method runs once more. That second run takes the first branch, because the
     * value is no longer empty.
     */
    private fun loadSlideShowThumbnail(slideShowElement: SlideShow?, imageView: ImageView, overlay: ImageView) {
        if (!TextUtils.isEmpty(slideShowElement?.subtitle3)) {
            Glide.with(context)
                .load(slideShowElement?.subtitle3)
                .placeholder(R.drawable.img_placeholder_thumbnail)
                .onlyRetrieveFromCache(shouldDisableNetwork)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // On success, the listener is asked to show its dialog for the holder and
                        // the overlay icon is tinted. Returning false lets Glide still set the
                        // drawable on the view.
                        textSelectionListener?.showDialog(elementViewHolder)
                        ViewUtils.tintImageView(overlay)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>, isFirstResource: Boolean,
                    ): Boolean {
                        // Returning false leaves failure handling to Glide's normal behavior.
                        return false
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .timeout(10000)
                .into(imageView)
            imageView.visibility = View.VISIBLE
        } else {
            var subtitle3: String? = null
            if (elementViewHolder != null && elementViewHolder!!.studyToolListener != null) {
                subtitle3 = elementViewHolder!!.studyToolListener!!.getElementText(slideShowElement)
            }
            if (subtitle3 != null && !subtitle3.isBlank()) {
                slideShowElement?.subtitle3 = subtitle3
                loadSlideShowThumbnail(slideShowElement, imageView, overlay)
                // The tag is set after the load has started and records the source that was used.
                imageView.setTag(R.string.img_src, subtitle3)
            } else {
                // With no source at all, only the placeholder drawable is shown.
                imageView.setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    /**
     * Uses the scale stored by bindSlideShow, so it has an effect only when called after a bind
     * that passed a value above -1.
     */
    fun applyTextScale() {
        if (scaleValue > -1f) {
            ViewUtils.scaleViewText(binding.header1, scaleValue, fromSenseOfPlace)
            ViewUtils.scaleViewText(binding.header2, scaleValue, fromSenseOfPlace)
            ViewUtils.scaleViewText(binding.caption, scaleValue, fromSenseOfPlace)
            ViewUtils.scaleViewText(binding.pageNumber, scaleValue, fromSenseOfPlace)
            ViewUtils.scaleViewText(binding.creditSource, scaleValue, fromSenseOfPlace)
        }
    }

    /**
     * Applies the allCaps flag stored by bindSlideShow to the same five text views that
     * applyTextScale scales.
     */
    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(binding.header1, allCaps)
        ViewUtils.setAllCapsRecursive(binding.header2, allCaps)
        ViewUtils.setAllCapsRecursive(binding.caption, allCaps)
        ViewUtils.setAllCapsRecursive(binding.pageNumber, allCaps)
        ViewUtils.setAllCapsRecursive(binding.creditSource, allCaps)
    }

    /**
     * Continues a selection that arrives from another view, starting at this row's first visible
     * target. Does nothing while selection is disabled. A text view gets the cursor, with the
     * previous view's text attached. A thumbnail is selected whole, and then the search moves on
     * past it in the same way as in onSelectionHandleMoved.
     */
    fun updateSelection(previousTextView: SelectableTextView?, selectionColor: Int) {
        if (!selectionEnabled) {
            return
        }
        defaultSelectionColor = selectionColor
        val view = findNextTextTarget(null)
        if (view != null) {
            if (view is SelectableTextView) {
                notifyHighlightChanged(view, previousTextView)
            } else if (view is ImageView) {
                setHighlightBackground(selectionColor)
                val info = HighlightInfo()
                // Ordered text of the previous view's cursor range, or null when there is no
                // previous view or it has no cursor selection.
                val selection = if (previousTextView == null || previousTextView.cursorSelection == null) null else previousTextView.text.toString().substring(minOf(previousTextView.cursorSelection!!.start, previousTextView.cursorSelection!!.end), maxOf(previousTextView.cursorSelection!!.start, previousTextView.cursorSelection!!.end))
                info.previousHighlightText = selection
                textSelectionListener?.highlightElement(
                    slideShow, info
                )
                // The search starts from the frame holder of the visible thumbnail.
                val nextTarget = findNextTextTarget(if (binding.thumbnailContainer.visibility == View.VISIBLE) binding.frameImageViewHolder else binding.frameImageViewHolderHighlight)
                if (nextTarget != null) {
                    if (nextTarget is SelectableTextView) {
                        notifyHighlightChanged(nextTarget, null)
                    }
                } else if (customViewHighlightListener != null) {
                    customViewHighlightListener!!.onTextSelected(this, activeTextView)
                } else if (elementViewHolder != null) {
                    textSelectionListener?.canEditAt(elementViewHolder!!.adapterPosition, 0, "")
                }
            }
        }
    }

    /**
     * Delegates to the holder's selectTextRange over this row's container and returns its result.
     * The result becomes activeTextView only if it is a SelectableTextView. Returns null when no
     * holder is bound.
     */
    fun findLastHighlightView(lastResourceId: String, selectionColor: Int, startOffset: Int, endOffset: Int): View? {
        defaultSelectionColor = selectionColor
        val selectedRange = elementViewHolder?.selectTextRange(binding.slideShowView, lastResourceId, selectionColor, startOffset, endOffset)
        if (selectedRange is SelectableTextView) {
            activeTextView = selectedRange
        }
        return selectedRange
    }

    /**
     * Clears all note indicators when NoteFeature is enabled, then repaints the given highlight
     * over the row. activeTextView is cleared even when the highlight is null.
     */
    fun resetHighlights(highlight: CITHighlight?) {
        if (highlight != null) {
            if (NoteFeature.isEnabled) {
                if (elementViewHolder?.getNoteIndicatorContainer() != null) {
                    elementViewHolder?.getNoteIndicatorContainer()?.removeAllViews()
                }
            }
            restoreHighlights(binding.slideShowView, highlight)
        }
        activeTextView = null
    }

    val isTextSelected: Boolean
        get() = activeTextView?.isCursorActive ?: false

    /**
     * Removes one highlight from the row. For each direct child text view, the holder removes the
     * matching detail, and that detail's character range loses its spans. Each such view's default
     * color and theme are reset whether or not it held the highlight. Text views inside the header
     * row are not reached by this loop.
     */
    fun applyHighlightDetails(highlight: CITHighlight) {
        val vg = binding.slideShowView ?: return
        var detail: HighlightDetail? = null
        var textView: SelectableTextView
        var thumbnail: ImageView?
        for (i in 0 until vg.childCount) {
            val v = vg.getChildAt(i)
            if (v != null && v is SelectableTextView) {
                textView = v
                detail = elementViewHolder?.removeHighlightDetail(textView, highlight)
                if (detail != null) {
                    textView.removeSelectionRange(detail.startCharacterOffset, detail.endCharacterOffset)
                }
                textView.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                textView.themeMode = if (elementViewHolder != null) elementViewHolder!!.themeMode else 1
            }
        }

        // clear image highlights
        if (binding.thumbnailContainer.visibility == View.VISIBLE) {
            thumbnail = binding.thumbnail
            if (clearImageHighlightTag(thumbnail, highlight)) {
                binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
                binding.frameImageViewHolder?.background = null
            }
        } else {
            thumbnail = binding.videoThumbnail
            if (clearImageHighlightTag(thumbnail, highlight)) {
                binding.frameImageViewHolderHighlight?.setPadding(0, 0, 0, 0)
                binding.frameImageViewHolderHighlight?.background = null
            }
        }
    }

    /**
     * Returns the id of a stored detail whose bounds equal both values; the last match wins. For
     * details (0,5,"h1") and (6,10,"h2"), the bounds 6 to 10 give "h2", and 6 to 9 give null. Null
     * is also returned when the view has no tag.
     */
    protected fun findHighlightId(textView: SelectableTextView, startValue: Int, endValue: Int): String? {
        var elementLabel: String? = null
        val details = textView.getTag(R.string.highlight_tag) as List<HighlightDetail>?
        if (details != null) {
            for (detail in details) {
                if (detail.startCharacterOffset == startValue && detail.endCharacterOffset == endValue) {
                    elementLabel = detail.highlightId
                }
            }
        }
        return elementLabel
    }

    /**
     * Hides both thumbnail selection overlays and turns the cursor flag back on for text views
     * still colored with the current selection color. This covers direct children and the text
     * views one level inside the header row.
     */
    fun resetSelectionState() {
        binding.viewHighlightImageThumbnail?.visibility = View.GONE
        binding.viewHighlightVideoThumbnail?.visibility = View.GONE
        val container: ViewGroup = binding.slideShowView ?: return
        val childCount = container.childCount
        for (i in 0 until childCount) {
            val child = container.getChildAt(i)
            if (child is SelectableTextView) {
                // Views repainted with a saved highlight's color are left unchanged.
                if (child.defaultSelectionColor == defaultSelectionColor) {
                    child.setCursorFlag(true)
                }
            } else if (child != null && child.id == R.id.linearHeader) {
                val header = child as LinearLayout
                for (j in 0 until header.childCount) {
                    val header2 = header.getChildAt(j)
                    if (header2 is SelectableTextView) {
                        if (header2.defaultSelectionColor == defaultSelectionColor) {
                            header2.setCursorFlag(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the search term in the two headers and the caption only. Does nothing for a null term
     * or while no holder is bound.
     */
    fun highlightMatchingText(highlightText: String?) {
        if (highlightText != null) {
            val holder = elementViewHolder
            if (holder != null) {
                holder.highlightSearchTerm(binding.header1, highlightText)
                holder.highlightSearchTerm(binding.header2, highlightText)
                holder.highlightSearchTerm(binding.caption, highlightText)
            }
        }
    }

    /**
     * Read by onLongClick and updateSelection; while false, neither one starts a selection.
     */
    fun setSelectionEnabled(isEnabled: Boolean) {
        selectionEnabled = isEnabled
    }

    /**
     * Copied into text views only by setDefaultColorAndListener during bindSlideShow. It is also
     * used directly for the colors chosen in the selection and highlight code.
     */
    fun setAppDesignType(designType: DesignType) {
        appDesignType = designType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: CustomViewHighlightListener) {
        this.customViewHighlightListener = customViewHighlightListener
    }

    /**
     * Must be set before bindSlideShow, because setDefaultColorAndListener copies it into the text
     * views and highlightViews includes only views that have it.
     */
    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    /**
     * Scales line spacing of the two headers and the caption only.
     */
    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.scaleLineSpacing(context, binding.header1, lineSpacing)
        ViewUtils.scaleLineSpacing(context, binding.header2, lineSpacing)
        ViewUtils.scaleLineSpacing(context, binding.caption, lineSpacing)
    }

    fun setTextSelectionListener(textSelectionListerner: TextSelectionListener) {
        textSelectionListener = textSelectionListerner
    }

    /**
     * Used for saved highlight colors in applyHighlightRange and restoreHighlights. Selection code
     * uses the holder's themeMode instead.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    /**
     * Passes the page number view to the holder only when both the page number and the holder are
     * non-null. bindSlideShow hides that view on every bind.
     */
    fun updateCitePageNumber(citePageNumber: CitPageNumber?) {
        if (citePageNumber != null && elementViewHolder != null) {
            elementViewHolder!!.applyCitPageNumber(slideShow?.label2, slideShow?.tags, citePageNumber, binding.pageNumber)
        }
    }

    /**
     * Stores the holder and cache flag even when the element is null, then returns without
     * touching the views. Otherwise it fills the headers, thumbnails, accessibility labels, click
     * handlers, the two extra text views and the style, then wires the text views and thumbnails
     * to this view. Scale and caps values are only stored here; applyTextScale and applyAllCaps
     * apply them.
     */
    fun bindSlideShow(elementViewHolder: ElementViewHolder?,
                      slideShowElement: SlideShow?, scaleValue: Float, fromSenseOfPlace: Boolean, allCaps: Boolean) {
        this.elementViewHolder = elementViewHolder
        shouldDisableNetwork = elementViewHolder?.isCacheOnly() ?: false
        if (slideShowElement == null) {
            return
        }
        slideShow = slideShowElement
        // The element's label2 becomes this view's resource_id tag.
        setTag(R.string.resource_id, slideShowElement.label2)
        this.scaleValue = scaleValue
        this.allCaps = allCaps
        this.fromSenseOfPlace = fromSenseOfPlace
        // The first child becomes header1 only if it is Text and its text is not empty after
        // trimming.
        val textElement = if (slideShowElement.children != null && !slideShowElement.children.isEmpty())
            slideShowElement.children[0] as? Text else null
        val hasHeader1 = textElement != null
                && textElement.text != null
                && !TextUtils.isEmpty(textElement.text.trim())
        if (hasHeader1) {
            binding.header1.visibility = View.VISIBLE
            val html = ViewUtils.processFootnotes(textElement?.text, elementViewHolder?.elementLookup)
            val spanned = ViewUtils.buildLinkedTextFromHtml(
                context, html, null, elementViewHolder?.studyToolListener, elementViewHolder?.themeMode ?: 0,
                elementViewHolder?.designVariant)
            binding.header1.setLinkTextColor(Color.TRANSPARENT)
            binding.header1.movementMethod = LinkMovementMethod.getInstance()
            binding.header1.setResourceId(textElement?.label2)
            binding.header1.setText(spanned, TextView.BufferType.SPANNABLE)
            // The first child's altText is set to the slideshow's label2, as bindTextElement does
            // for other texts.
            textElement?.altText = slideShowElement.label2
            elementViewHolder?.applyListMarker(null, binding.header1, textElement, "TextViewHolder")
            binding.header1?.setTag(R.string.tag_element, textElement)
        } else {
            binding.header1.visibility = View.GONE
        }
        // The second child becomes header2 only if it is Text with non-blank text; otherwise
        // header2 is hidden.
        if (slideShowElement.children != null && slideShowElement.children.size > 1
            && slideShowElement.children[1] is Text
        ) {
            val secondText = slideShowElement.children[1] as Text
            if (secondText.text != null && !secondText.text.isBlank()) {
                val html2 = ViewUtils.processFootnotes(secondText.text, elementViewHolder?.elementLookup)
                val spanned2 = ViewUtils.buildLinkedTextFromHtml(
                    context,
                    html2,
                    null,
                    elementViewHolder?.studyToolListener,
                    elementViewHolder?.themeMode ?: 0,
                    elementViewHolder?.designVariant)
                binding.header2.setLinkTextColor(Color.TRANSPARENT)
                binding.header2.movementMethod = LinkMovementMethod.getInstance()
                binding.header2.setText(spanned2, TextView.BufferType.SPANNABLE)
                binding.header2.visibility = View.VISIBLE
                binding.header2.setResourceId(secondText.label2)
                secondText.altText = slideShowElement.label2
                elementViewHolder?.applyListMarker(null, binding.header2, secondText, "TextViewHolder")
                binding.header2?.setTag(R.string.tag_element, secondText)
            } else {
                binding.header2.visibility = View.GONE
            }
        } else {
            binding.header2.visibility = View.GONE
        }
        // Stores isLocked under the is_single_h4_tag key on the header row.
        binding.linearHeader?.setTag(R.string.is_single_h4_tag, slideShowElement.isLocked)
        // Type names are compared ignoring case here. The two checks are independent, so an
        // unknown type hides both containers.
        if ("IMAGE_SLIDESHOW".equals(slideShowElement.slideshowType, ignoreCase = true)) {
            binding.thumbnail?.setTag(R.string.tag_element, slideShowElement)
            loadSlideShowThumbnail(slideShowElement, binding.thumbnail, binding.interactiveOverlay)
            binding.thumbnailContainer.visibility = View.VISIBLE
        } else {
            binding.thumbnailContainer.visibility = View.GONE
        }
        if ("VIDEO_SLIDESHOW".equals(slideShowElement.slideshowType, ignoreCase = true)) {
            binding.videoThumbnail?.setTag(R.string.tag_element, slideShowElement)
            loadSlideShowThumbnail(slideShowElement, binding.videoThumbnail, binding.interactiveOverlayVideo)
            binding.videoThumbnailContainer.visibility = View.VISIBLE
        } else {
            binding.videoThumbnailContainer.visibility = View.GONE
        }
        updateAccessibilityLabels(slideShowElement.children, slideShowElement.slideshowType)
        // With GlobalState disabled, both frames lose their padding, so no highlight frame can
        // show around the thumbnail.
        if (!GlobalState.isEnabled) {
            binding.frameImageViewHolder?.setPadding(0, 0, 0, 0)
            binding.frameImageViewHolderHighlight?.setPadding(0, 0, 0, 0)
        }
        // The lambdas capture this call's holder and element, so clicks report the element bound
        // last.
        binding.thumbnail?.setOnClickListener { view -> onImageThumbnailClick(elementViewHolder, slideShowElement, view) }
        binding.videoThumbnail?.setOnClickListener { view -> onVideoThumbnailClick(elementViewHolder, slideShowElement, view) }
        binding.videoThumbnailContainer?.setOnClickListener { view -> onVideoContainerClick(elementViewHolder, slideShowElement, view) }
        binding.thumbnailContainer?.setOnClickListener { view -> onImageContainerClick(elementViewHolder, slideShowElement, view) }
        binding.interactiveOverlay?.setOnClickListener { view -> onImageOverlayClick(elementViewHolder, slideShowElement, view) }
        binding.interactiveOverlayVideo?.setOnClickListener { view -> onVideoOverlayClick(elementViewHolder, slideShowElement, view) }
        // prevSlide fills the caption and nextSlide fills the credit source; a null slide hides
        // its view.
        bindTextElement(elementViewHolder, slideShowElement.prevSlide, binding.caption)
        bindTextElement(elementViewHolder, slideShowElement.nextSlide, binding.creditSource)
        // Hidden on every bind; updateCitePageNumber passes this view to the holder afterwards.
        binding.pageNumber.visibility = View.GONE
        elementViewHolder?.bindElementStyle(binding.rootLayout, slideShowElement)
        // Wiring happens after the texts are set, using the design type and highlightConfig
        // current at this point.
        setDefaultColorAndListener(binding.header1)
        setDefaultColorAndListener(binding.header2)
        setDefaultColorAndListener(binding.caption)
        setDefaultColorAndListener(binding.creditSource)
        // Thumbnails get only long-click and touch handling here. Their taps go to the click
        // lambdas above, not to onClick.
        binding.thumbnail.setOnLongClickListener(this)
        binding.thumbnail.setOnTouchListener(this)
        binding.videoThumbnail.setOnLongClickListener(this)
        binding.videoThumbnail.setOnTouchListener(this)
    }
}
