/*
 * Shows one HTML table element as label, title, caption and credit text views around a WebView,
 * and drives text selection and highlights across them. bindElement fills the views, loads the
 * table HTML and registers a height bridge; onTouch records the coordinates that the click and
 * long-click handlers read. A selection that reaches the end of one view hops to the next visible
 * text view or the table image through findNextTextView and moveSelectionTo, and each step is
 * reported to the SelectionActionListener. Stored highlights are painted by refreshHighlights and
 * removed by setHighlights, and view tags carry elements and highlight ids between these steps.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import app.content.view.PinchZoomDetector
import app.content.view.SyleVikSpotlight
import app.content.view.CiteConstants.colorSkyBlue
import gl.CursorStateListener
import app.design.DesignVariant
import app.highlight.VerticalBarDrawer
import app.highlight2.ViewHierarchyInfo
import app.model3.CitPageNumber
import app.pagerow.HtmlTableViewBinding
import app.selection.SelectionActionListener
import chatbot.listeners.StudyToolListener
import chatbot.listeners.TextSelectionListener
import cite.reader.GlobalState
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.HtmlTableElement
import com.dratetia.altair.sdk.model.MathParams
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Serves as its own click, long-click, touch and cursor-state listener for the text views it
 * wires, so those gestures land in the handlers below.
 */
class HtmlTableView : LinearLayout, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CursorStateListener
{
    // Inflated in init and attached to this layout, so it exists before any bind call.
    private lateinit var binding: HtmlTableViewBinding
    // Replaced on every bindElement. Title, footer and header math placeholders are appended to
    // this same list, and the list is stored on the bound element.
    private var mathParams: ArrayList<MathParams> = ArrayList()
    private var mathParamsArray: SparseArray<MathParams> = SparseArray()
    // Element last bound; its label is matched against highlight resource ids for the table image,
    // and image selections report it.
    private var currentElement: HtmlTableElement? = null
    private var tableElement: HtmlTableElement? = null
    private var textSelectionListener : SelectionActionListener? = null
    private var elementClickListener: StudyToolListener? = null

    // Row holder that supplies theme mode, highlight details, note indicators and adapter
    // position; it is null until bindElement, and calls made through it are skipped while it is
    // null.
    private var holder: ElementViewHolder? = null

    // Text scale set by setScaleValue; applyScale uses it only when it is above -1.
    private var scale = 0f
    private var allCaps = false
    private var fromSenseOfPlace = false
    // Touch coordinates stored by onTouch: the view-local ones feed offset lookups, and the raw
    // screen ones place menus and definitions.
    private var touchX = 0
    private var touchY = 0
    private var rawTouchX = 0
    private var rawTouchY = 0
    // Color of the active selection; resetSelectionState re-arms cursors only in views whose
    // default color equals it.
    private var selectionColor = 0
    // Set through disableSelection; long-press selection, refreshHighlights and
    // selectNextHighlight do nothing while it is false.
    private var selectionEnabled = false
    private var customHighlightListener: TextSelectionListener? = null
    // Records whether highlightChildren has already opened the selection menu, so that later views
    // in the same pass are reported with highlightElement instead.
    private var highlightApplied = false
    // Text view that last took the selection; isSelectionActive checks its cursor.
    private var selectedTextView: SelectableTextView? = null
    private var highlightConfig: HighlightConfig? = null
    private var themeMode : Int = 0
    private var appDesignType : DesignVariant = DesignVariant.DESIGN_1

    // Each constructor ends in the three-argument one, so the init block runs once however the
    // view is created.
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0) {

    }

    init{
        // Inflates with attachToParent true, so the layout becomes this LinearLayout's children.
        binding = HtmlTableViewBinding.inflate(LayoutInflater.from(context), this, true)
        // Sky blue is the starting selection color until a caller or a long press replaces it.
        selectionColor = colorSkyBlue
    }

    // Starts a cursor of up to five characters at the touched offset and returns its range, or
    // null when the touch maps to a negative offset. Example: offset 10 in a 12-character text
    // gives end 15, which is clamped to 11, so the cursor spans 10 to 11.
    private fun buildHighlightInfo(x: Int, y: Int, txtView: SelectableTextView):HighlightInfo?
    {
        var startTouch = txtView.getOffsetAtTouch(x, y)
        var info : HighlightInfo = HighlightInfo()
        if(startTouch > -1){
            var numWords = 5
            var end = startTouch + numWords
            var totalLength = txtView.getText().length
            var start = startTouch
            // Empty text gets a zero range and no cursor is started.
            if(totalLength == 0)
            {
                start = 0
                end = 0
            }
            else if(end >= totalLength) {
                end = totalLength - 1
                txtView.startCursor(startTouch, end)
            }
            else {
                txtView.startCursor(startTouch, end)
            }
            info.endOffsetValue = end
            info.startOffsetValue = start
            info.highlightText = txtView.getText().toString().substring(0, end)
            return info
        }
        return null
    }

    // Records the view as the owner of the selection and passes it to the custom listener's
    // onTextDeselected, if that listener is set.
    private fun selectTextView(v : SelectableTextView)
    {
        selectedTextView = v
        customHighlightListener?.onTextDeselected(v)
    }

    // Clears the image's highlight tag when the tag equals the highlight id. String?.equals treats
    // two nulls as equal, so an untagged image with a null id also counts as a match.
    private fun clearImageTagIfMatches(
        imageView: ImageView?,
        highlight: CITHighlight?
    ): Boolean {
        val currentTag = imageView?.getTag(R.string.highlight_tag) as? String
        val highlightId = highlight?.id
        return if (currentTag.equals(highlightId, ignoreCase = false)) {
            imageView?.setTag(R.string.highlight_tag, null)
            true
        } else {
            false
        }
    }

    // Returns the next visible SelectableTextView after currentView among htmlTableContainer's
    // children, the header's next text view, or webViewOverlay once rootRelativeLayout is reached.
    // A null or absent view gives index -1, so the scan then starts at the first child.
    private fun findNextTextView(currentView: View?): View? {
        val parentLayout = binding.htmlTableContainer ?: return null
        val index = parentLayout.indexOfChild(currentView)
        // When currentView is the last child, nothing follows it.
        if (index < parentLayout.childCount - 1) {
            for (i in (index + 1) until parentLayout.childCount) {
                val childView = parentLayout.getChildAt(i)
                if (childView.visibility == View.VISIBLE) {
                    if (childView.id == binding.headerLayout?.id) {
                        // Special case for linearHeader, check its child views
                        val linearHeader = binding.headerLayout
                        if (linearHeader != null) {
                            // indexOfChild returns -1 when currentView is not inside the header,
                            // so the loop then checks every header child. A header with no visible
                            // text view falls through, and the outer scan continues.
                            for (j in (linearHeader.indexOfChild(currentView) + 1) until linearHeader.childCount) {
                                val subChild = linearHeader.getChildAt(j)
                                if (subChild.visibility == View.VISIBLE && subChild is SelectableTextView) {
                                    return subChild
                                }
                            }
                        }
                    } else if (childView.id == binding.rootRelativeLayout?.id) {
                        // Special case for rootRelativeLayout
                        return binding.webViewOverlay
                    } else if (childView is SelectableTextView) {
                        return childView
                    }
                }
            }
        }
        // No next text view found
        return null
    }

    // Carries the selection into currentTextView: starts a cursor at the offset for coordinates
    // 0,0, marks the view, and sends highlightElement an info that holds the text the previous
    // view had selected.
    private fun moveSelectionTo(currentTextView:SelectableTextView, previousTextView:SelectableTextView?)
    {
        currentTextView.defaultSelectionColor = selectionColor
        currentTextView.setThemeMode(holder?.themeMode ?: 1)
        // Called both for the cursor it starts and for the info it returns; it is null when no
        // offset maps to 0,0, and the previous-view fields then stay unset.
        var info = buildHighlightInfo(0,0,currentTextView)
        // Mark the starting focusable view
        selectTextView(currentTextView)
        if (previousTextView != null && info != null) {
            // The stored cursor ends are ordered first, since the handles can cross.
            val previousSelectionText = previousTextView.getText().toString().substring(minOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end), maxOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end))
            info.previousHighlightText = previousSelectionText
        }
        previousTextView?.cursorSelection?.let {
            if (info != null) {
                info.previousEndOffsetValue = it.end
            }
        }
        // The element tag set in bindLabel or bindTextElement is rebuilt by applyTextToCitation
        // with this view's text before it is reported.
        val el = currentTextView.getTag(R.string.tag_element) as? CITElement
        val newElement = ViewUtils.applyTextToCitation(el, currentTextView)
        textSelectionListener?.highlightElement(newElement, info)
    }

    // Paints one stored highlight on one text view according to where label2 sits in
    // selectedResourceIds: first, last, both, or in between. Returns true when this view holds the
    // end of the highlight. Expects a non-empty list, because index 0 and size-1 are read
    // unguarded.
    private fun applyHighlight(
        highlight: CITHighlight,
        selectedResourceIds: List<String?>,
        selectableTextView: SelectableTextView,
        label2: String
    ): Boolean {
        // The color comes from the highlight, the design type and the themeMode field, not from
        // the holder's theme mode used elsewhere.
        selectableTextView.defaultSelectionColor = ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
        selectableTextView.setThemeMode(themeMode)
        var startFound: Boolean = false

        // The cursor flag is turned off while a stored highlight is drawn; resetSelectionState can
        // turn it back on.
        selectableTextView.setCursorFlag(false)
        val containsFirst = selectedResourceIds[0]
        val containsLast = selectedResourceIds[selectedResourceIds.size-1]
        // Ids compare case-insensitively. Example: with ids [a, b, c] and label2 b, neither end
        // matches, so the whole text is spanned.
        if (label2.equals(containsFirst, true) && label2.equals(containsLast, true)) {
            // This is both the first and last element
            selectableTextView.removeSelectionRange(highlight.startOffsetValue, highlight.endOffsetValue)
            // The span's second argument is a length, so offsets 3 to 8 become start 3 and length
            // 5. Only single and last views carry the note flag.
            selectableTextView.addSelectionSpan(highlight.startOffsetValue, highlight.endOffsetValue - highlight.startOffsetValue, highlight.isNoteAdded, false)
            startFound = true
        } else if (label2.equals(containsFirst, true)) {
            // This is the first element
            selectableTextView.removeSelectionRange(highlight.startOffsetValue, selectableTextView.getText().length)
            // A first view is spanned from startOffsetValue to its text end; for example, start 4
            // in a 10-character text gives length 6.
            selectableTextView.addSelectionSpan(highlight.startOffsetValue, selectableTextView.getText().length - highlight.startOffsetValue, false, false)
        } else if (label2.equals(containsLast, true)) {
            // This is the last element
            selectableTextView.removeSelectionRange(0, highlight.endOffsetValue)
            selectableTextView.addSelectionSpan(0, highlight.endOffsetValue, highlight.isNoteAdded, false)
            startFound = true
        } else {
            // This is an element in between
            selectableTextView.removeSelectionRange(0, selectableTextView.getText().length)
            selectableTextView.addSelectionSpan(0, selectableTextView.getText().length, false, false)
        }

        // The returned detail is stored under highlight_tag, and getHighlightId later reads that
        // tag back as a list of HighlightDetail.
        val highlightInfo = ElementViewHolder.updateHighlightDetails(selectableTextView, highlight, appDesignType, themeMode)
        selectableTextView.setTag(R.string.highlight_tag, highlightInfo)
        return startFound
    }

    // Walks the view tree depth first. A leaf is painted when it is the table image belonging to
    // currentElement, or a text view whose element id is among the highlight's resource ids.
    private fun applyHighlightToChildren(viewGroup: ViewGroup?, highlight:CITHighlight) {
        viewGroup?.let {
            for (i in 0 until it.childCount) {
                if (it.getChildAt(i) is ViewGroup) {
                    applyHighlightToChildren(it.getChildAt(i) as ViewGroup, highlight)
                } else {
                    val selectedResourceIds = highlight.selectedResourceIds
                    for (label2 in selectedResourceIds) {
                        if (label2 != null) {
                            // The image matches only when currentElement's label equals the id.
                            // The 12-pixel padding and the background frame it, and setHighlights
                            // undoes both.
                            if (it.getChildAt(i) is ImageView && binding.webViewOverlay != null && it.getChildAt(i).id == binding.webViewOverlay?.id && currentElement?.label != null && currentElement?.label == label2) {
                                // The user selects a table image from an image highlight text
                                binding.imageViewHolder?.setPadding(12, 12, 12, 12)
                                binding.imageViewHolder?.setBackgroundColor(ViewUtils.getHighlightColor(highlight, appDesignType, themeMode))
                                // A String tag here is what onLongClick and clearImageTagIfMatches
                                // test for.
                                binding.webViewOverlay?.setTag(R.string.highlight_tag, highlight.id)

                                // Note indicators appear only when the vertical bar drawer is on
                                // and a note is attached; their position comes from the image
                                // holder's visible index in the table container.
                                if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded) {
                                    var hierarchyInfo: ViewHierarchyInfo? = null
                                    var pair = ViewUtils.getVisibleChildPosition(binding.htmlTableContainer, binding.imageViewHolder)
                                    val totalChild = pair.first
                                    val childCount = pair.second
                                    holder?.superContainer?.let { superContainer ->
                                        hierarchyInfo = ViewHierarchyInfo(
                                            superContainer,
                                            binding.imageViewHolder,
                                            it.getChildAt(i) as ImageView,
                                            childCount,
                                            totalChild,
                                            binding.rootLinearLayout
                                        )
                                    }
                                    holder?.showImageNoteIndicator(highlight, hierarchyInfo, label2)
                                }
                            } else if (it.getChildAt(i) is SelectableTextView) {
                                val view: SelectableTextView = it.getChildAt(i) as SelectableTextView
                                val citElement = view.getTag(R.string.tag_element) as? Element
                                citElement?.let {
                                    val tagCiel = citElement.elementId2
                                    tagCiel?.let {
                                        // Text views match on elementId2, the id that bindLabel
                                        // and bindTextElement copy into their tags.
                                        if (tagCiel == label2) {
                                            val containsField = applyHighlight(
                                                highlight,
                                                selectedResourceIds,
                                                view,
                                                tagCiel
                                            )

                                            if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded) {
                                                var viewInfo: ViewHierarchyInfo? = null
                                                holder?.superContainer?.let { superContainer ->
                                                    viewInfo = ViewHierarchyInfo(superContainer, null, view, 0,0, null)
                                                }
                                                holder?.showTextNoteIndicator(highlight, viewInfo, tagCiel)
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

    // Null content leaves the WebView unchanged; otherwise the content is loaded as UTF-8 HTML
    // with an empty base URL and no history URL.
    private fun loadHtml(webView: WebView, htmlContent: String?) {
        if (htmlContent != null) {
            webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", null)
        }
    }

    // Wires this view as the long-click, click, touch and cursor-state listener and applies the
    // default colors and config. bindElement calls it for the four text views after binding them,
    // and a null view is ignored.
    private fun setDefaultColorAndListener(selectableTextView: SelectableTextView?){
        if (selectableTextView != null) {
            selectableTextView.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
            selectableTextView.setThemeMode(holder?.themeMode ?: 1)
            selectableTextView.setOnLongClickListener(this)
            selectableTextView.setOnClickListener(this)
            selectableTextView.setOnTouchListener(this)
            selectableTextView.setOnCursorStateChangedListener(this)
            selectableTextView.setAppDesignType(appDesignType)
            selectableTextView.setHighlightConfig(highlightConfig)
        }
    }

    // Selects everything in the tree: it shows the image overlay's highlight and spans each
    // visible text view that has a highlight config. The first hit opens the selection menu and
    // sets highlightApplied; later hits are sent to highlightElement.
    private fun highlightChildren(parentView: ViewGroup) {
        val childCount = parentView.childCount
        var startFound: Boolean = false
        for (i in 0 until childCount) {
            val child = parentView.getChildAt(i)
            if (child is ViewGroup) {
                // Recursively traverse into child ViewGroup
                highlightChildren(child)
            } else {
                // Process each child view
                if (child.visibility == View.VISIBLE) {
                    // Perform actions for visible views
                    if (child is ImageView && binding.webViewOverlay != null && child.id == binding.webViewOverlay!!.id) {
                        // Highlight the ImageView
                        binding.highlightView?.setBackgroundColor(selectionColor)
                        binding.highlightView?.visibility = View.VISIBLE

                        // highlightApplied persists across the recursive calls, so only one menu
                        // opens per pass; onLongClick clears it afterwards.
                        if(highlightApplied)
                        {
                            textSelectionListener?.highlightElement(currentElement, HighlightInfo())
                        }else {
                            textSelectionListener?.showSelectionMenu(
                                currentElement,
                                0,
                                0,
                                rawTouchX,
                                rawTouchY,
                                "",
                                false,
                                null
                            )
                            highlightApplied = true
                            // startFound is local, so dismissSelection runs in the recursion level
                            // that opened the menu.
                            startFound = true
                        }
                    }else if(child is SelectableTextView)
                    {
                        val textView = child as SelectableTextView
                        if(textView.getHighlightConfig() != null) {
                            textView.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                            textView.setThemeMode(holder?.themeMode ?: 1)
                            // All-caps views have caps switched off for the span call and then
                            // switched back on.
                            if(textView.isAllCaps) {
                                textView.setAllCaps(false)
                                textView.addSelectionSpan(0, textView.getText().toString().length, false, false)
                                textView.setAllCaps(true)
                            }else {
                                textView.addSelectionSpan(
                                    0,
                                    textView.getText().toString().length,
                                    false,
                                    false
                                )
                            }
                            val citTextElement = child.getTag(R.string.tag_element) as? CITElement
                            if (highlightApplied) {
                                val info = HighlightInfo()

                                info.startOffsetValue = 0
                                info.endOffsetValue = textView.getText().toString().length
                                info.highlightText = textView.getText().toString()

                                ViewUtils.applyTextToCitation(citTextElement, textView)
                                textSelectionListener?.highlightElement(
                                    citTextElement,
                                    info
                                )
                            } else {
                                // count receives the typeface style before the element is sent to
                                // the menu.
                                citTextElement?.count = ViewUtils.getTypefaceStyle(textView)
                                textSelectionListener?.showSelectionMenu(
                                    citTextElement,
                                    0,
                                    textView.getText().toString().length,
                                    rawTouchX,
                                    rawTouchY,
                                    textView.getText().toString(),
                                    false,
                                    textView.getText()
                                )
                                highlightApplied = true
                                startFound = true
                            }
                        }
                    }
                }
            }
        }
        if (startFound) {
            textSelectionListener?.dismissSelection()
        }
    }

    // Shows a footer or header Text element. The view is hidden when the element is missing, is
    // not Text, or is blank. The view is tagged with the element, whose resource id becomes the
    // table's id.
    private fun bindTextElement(
        element: Element?,
        resourceId: String?,
        holder: ElementViewHolder?,
        textView: MathMlTextView
    ) {
        if (element is Text) {
            if (element.text.isNullOrBlank()) {
                // Skip if the text is empty
                textView.setVisibility(GONE)
            } else {
                textView.setVisibility(VISIBLE)
                element.setResourceId(resourceId)
                textView.setTag(R.string.tag_element, element)
                textView.setResourceId(element.elementId2)
                textView.setContent(element, holder?.studyToolListener)
                textView.setOnClickListener(this)
                textView.setAppDesignType(appDesignType)
                textView.setHighlightConfig(highlightConfig)
                holder?.applyTextContent(textView, element)
            }
        }else{
            textView.setVisibility(GONE)
        }
    }

    // Works like bindTextElement for a row that is already Text, but sets the text with setText
    // instead of setContent and passes no study tool listener.
    private fun bindLabel(holder: ElementViewHolder?, textElement: Text, tableLabel: MathMlTextView, resourceid: String?) {
        if (textElement.text.isNullOrBlank()) {
            // Skip if the text is empty
            tableLabel.setVisibility(GONE)

        } else {
            tableLabel.setVisibility(VISIBLE)
            textElement.setResourceId(resourceid)
            tableLabel.setTag(R.string.tag_element, textElement)
            tableLabel.setResourceId(textElement.elementId2)
            tableLabel.setText(textElement)
            tableLabel.setOnClickListener(this)
            tableLabel.setAppDesignType(appDesignType)
            tableLabel.setHighlightConfig(highlightConfig)
            holder?.applyTextContent(tableLabel, textElement)
        }
    }

    // Passes the range selection to the holder within the table container and keeps the result as
    // the selected view when it is a text view; returns null when there is no holder.
    fun createHighlightView(
        lastResourceId: String,
        selectionColor: Int,
        startOffset: Int,
        endOffset: Int
    ): View? {
        this.selectionColor = selectionColor
        var highlightView : View? = holder?.selectTextRange(binding.htmlTableContainer, lastResourceId, selectionColor, startOffset, endOffset)
        if(highlightView is SelectableTextView)
            selectedTextView = highlightView as SelectableTextView
        return highlightView
    }

    // Acts only while selection is enabled. Existing note indicators are cleared first, because
    // applyHighlightToChildren adds them again for highlights with notes.
    fun refreshHighlights(highlight: CITHighlight?) {
        if(selectionEnabled == true) {
            highlight?.let {
                if (VerticalBarDrawer.isEnabled())
                    holder?.getNoteIndicatorContainer()?.removeAllViews()
                applyHighlightToChildren(binding.htmlTableContainer, it)
            }
            // Ownership of the selection is dropped even when the highlight is null.
            selectedTextView = null
        }
    }

    fun isSelectionActive():Boolean{
        // False when no view holds the selection.
        return selectedTextView?.isCursorActive() ?: false
    }

    // Removes one highlight from the direct text views and the linearHeader's text views and
    // restores their default colors. It then clears the image frame if the overlay was tagged with
    // this highlight's id.
    fun setHighlights(highlight: CITHighlight) {
        // Unlike applyHighlightToChildren, this looks only one level down, plus the header.
        binding.htmlTableContainer?.let {
            val childCount = it.childCount
            for (i in 0 until childCount) {
                if (it.getChildAt(i) != null && it.getChildAt(i) is SelectableTextView) {
                    val view = it.getChildAt(i) as SelectableTextView?
                    val detail: HighlightDetail? = view?.let { textView ->
                        holder?.removeHighlightDetail(
                            textView,
                            highlight
                        )
                    }
                    // removeHighlightDetail returns the offsets to erase; when it returns null the
                    // spans stay, but the color is still reset.
                    if (detail != null) {
                        view.removeSelectionRange(
                            detail.startCharacterOffset,
                            detail.endCharacterOffset
                        )
                    }
                    view?.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                    view?.setThemeMode(holder?.themeMode ?: 1)
                } else if (it.getChildAt(i) != null && it.getChildAt(i).id == R.id.linearHeader) {
                    val linearLayout = it.getChildAt(i) as LinearLayout?
                    val childCountInner: Int = linearLayout!!.childCount
                    for (j in 0 until childCountInner) {
                        if (linearLayout.getChildAt(j) != null && linearLayout.getChildAt(
                                j
                            ) is SelectableTextView
                        ) {
                            val view = linearLayout.getChildAt(j) as SelectableTextView?
                            val detail: HighlightDetail? = holder?.removeHighlightDetail(
                                view!!,
                                highlight
                            )
                            if (detail != null) {
                                view.removeSelectionRange(
                                    detail.startCharacterOffset,
                                    detail.endCharacterOffset
                                )
                            }
                            view?.defaultSelectionColor =
                                ViewUtils.defaultSelectionColor(appDesignType)
                            view?.setThemeMode(holder?.themeMode ?: 1)
                        }
                    }
                }
            }

            if(clearImageTagIfMatches(binding.webViewOverlay, highlight))
            {
                binding.imageViewHolder?.setPadding(0,0,0,0)
                binding.imageViewHolder?.background = null
            }
        }
    }

    // Finds the highlight id stored for an exact offset range on a text view. Example: details
    // (0,5,a) and (3,8,b) give b for 3 to 8 and null for 3 to 7; when several ranges match
    // exactly, the last one wins.
    protected fun getHighlightId(textView : SelectableTextView, startValue: Int, endValue: Int): String? {
        val highlightDetails = if (textView.getTag(R.string.highlight_tag) != null) {
            textView.getTag(R.string.highlight_tag) as List<HighlightDetail>
        } else {
            null
        }
        if (highlightDetails != null) {
            var highlightId: String? = null
            for (details in highlightDetails) {
                if (details.startCharacterOffset == startValue && details.endCharacterOffset == endValue) {
                    highlightId = details.highlightId
                }
            }
            return highlightId
        }
        return null
    }

    // Called while a handle is dragged. When the cursor reaches the end of the view, the selection
    // continues into the next view: a text view takes it directly, while the table image is
    // highlighted and the search resumes after the web view area. When nothing follows, the
    // selection is reported as finished.
    override fun onSelectionHandleMoved(
        view: SelectableTextView,
        x: Int,
        y: Int,
        oldx: Int,
        oldy: Int
    ) {
        selectTextView(view)
        val moveToNextTextView = (view.isCursorAtEnd() == true)

        if(moveToNextTextView == true) {
            // This is the end of our handle
            var nextView = findNextTextView(view)
            if(nextView != null) {
                // The cursor in the old view is frozen before the next view takes over.
                view.setCursorFlag(false)
                if (nextView is SelectableTextView) {
                    moveSelectionTo(nextView, view)
                } else if (nextView is ImageView) {
                    val mImageOverlay = nextView
                    // Highlight the ImageView
                    if (mImageOverlay.id == binding.webViewOverlay?.id ) {
                        binding.highlightView?.visibility = View.VISIBLE
                        binding.highlightView?.setBackgroundColor(
                            selectionColor
                        )

                        val textViewText = view.getText().toString()
                        val info = HighlightInfo()
                        // The info for the image step records the previous view's ordered selected
                        // text and its cursor end.
                        info.startOffsetValue = view.cursorSelection.start
                        info.previousHighlightText = textViewText.substring(min(view.cursorSelection.start, view.cursorSelection.end), max(view.cursorSelection.end, view.cursorSelection.start))
                        info.endOffsetValue = textViewText.length
                        info.previousEndOffsetValue = view.getCursorSelection().end
                        textSelectionListener?.highlightElement(currentElement, info)

                        // Move focus to the next focusable view
                        val nextFocusable = findNextTextView(binding.rootRelativeLayout)
                        if (nextFocusable != null) {
                            if (nextFocusable is SelectableTextView) {
                                moveSelectionTo(nextFocusable, null)
                            }
                        }else{
                            // To finish, the custom listener receives the view. The elvis branch
                            // reaches the holder's canEditAt when the let yields null, as it does
                            // when there is no custom listener.
                            customHighlightListener?.let {
                                it.onTextSelected(this, selectedTextView)
                            }?: holder?.let {
                                val position = it.adapterPosition
                                textSelectionListener?.canEditAt(position, 0, "")
                            }
                        }
                    }
                }
            } else {
                // No view follows, so the selection ends here. The range is ordered, for example 9
                // to 4 becomes 4 to 9, and reported with its substring.
                view.setCursorFlag(false)
                val selectionStart = view.getCursorSelection().start
                val selectionEnd = view.getCursorSelection().end
                val start = min(selectionStart, selectionEnd)
                val end = max(selectionStart, selectionEnd)

                customHighlightListener?.let {
                    it.onTextSelected(this, selectedTextView)
                }?: holder?.let {
                    val position = it.adapterPosition
                    textSelectionListener?.canEditAt(position, end, view.getText().toString().substring(start, end))
                }
            }
        }
    }

    // Hides the image highlight and re-enables cursors on the direct and header text views whose
    // default color matches selectionColor, such as the views moveSelectionTo colored.
    fun resetSelectionState(){
        binding.highlightView?.visibility = View.GONE
        binding.htmlTableContainer?.let {
            val childCount = it.childCount
            for (i in 0 until childCount) {
                if (it.getChildAt(i) != null && it.getChildAt(i) is SelectableTextView) {
                    val view = it.getChildAt(i) as SelectableTextView?
                    if(view!!.getDefaultSelectionColor() == selectionColor) {
                        (it.getChildAt(i) as SelectableTextView?)?.let {
                            (it as SelectableTextView)?.setCursorFlag(true)
                        }
                    }
                } else if (it.getChildAt(i) != null && it.getChildAt(i).id == R.id.linearHeader) {
                    val linearLayout = it.getChildAt(i) as LinearLayout?
                    val childCountInner: Int = linearLayout!!.childCount
                    for (j in 0 until childCountInner) {
                        if (linearLayout.getChildAt(j) != null && linearLayout.getChildAt(
                                j
                            ) is SelectableTextView
                        ) {
                            val view = linearLayout.getChildAt(j) as SelectableTextView?
                            if(view!!.getDefaultSelectionColor() == selectionColor) {
                                (linearLayout.getChildAt(j) as SelectableTextView?)?.let {
                                    (it as SelectableTextView)?.setCursorFlag(true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Reports the selection after a handle state change. The range is ordered so that start is at
    // most end, and it carries the id of any stored highlight spanning exactly that range.
    override fun onSelectionHandleStateChanged(
        textView: SelectableTextView,
        positionX: Int,
        positionY: Int,
        isStartCursorMoved: Boolean
    ) {

        val selectionStart = textView.getCursorSelection().start
        val selectionEnd = textView.getCursorSelection().end
        val start = min(selectionStart, selectionEnd)
        val end = max(selectionStart, selectionEnd)
        textSelectionListener?.onTextSelected(getHighlightId(textView, start, end), start, end, positionX, positionY, false, textView.getText().toString().substring(start, end), isStartCursorMoved)
    }

    // Marks search matches in the four text views only, not in the table HTML.
    fun applyHighlightText(holder: ElementViewHolder, highlightText: String) {
        holder.highlightSearchTerm(binding.tableLabel, highlightText)
        holder.highlightSearchTerm(binding.tableTitle, highlightText)
        holder.highlightSearchTerm(binding.captionText, highlightText)
        holder.highlightSearchTerm(binding.creditSourceText, highlightText)
    }

    // Stores the flag as selectionEnabled; true turns on long-press selection and highlight
    // refreshes.
    fun disableSelection(isEnabled: Boolean)
    {
        selectionEnabled = isEnabled
    }

    // Handles taps and does nothing while GlobalState is disabled. A tap inside an existing
    // selection opens its definition, flagged true when that span's color differs from the design
    // default; other taps end selection mode.
    override fun onClick(v: View) {
        if(!GlobalState.isEnabled())
            return;

        if (v is SelectableTextView) {
            v.setHighlightColor(Color.TRANSPARENT)
            // The offset comes from the coordinates onTouch stored for this gesture, because
            // onClick receives no position.
            val start = v.getOffsetForCoordinate(touchX, touchY)
            val selInfo: SelectionInfo = v.getSelectionAt(start)
            val isClicked: Boolean = selInfo.offsetInSelection(start)
            val alreadySelected = v.isWordHighlighted(v.getText(), start)

            if (alreadySelected) {
                return // Return early if we already have a highlight
            }

            if (isClicked) {
                val start = selInfo.start
                val end = selInfo.end
                val startIndex = min(start, end)
                val endIndex = max(start, end)

                if (v.getSelectionColor(startIndex, endIndex) != ViewUtils.defaultSelectionColor(appDesignType)) {
                    textSelectionListener?.showDefinition(getHighlightId(v, startIndex, endIndex), rawTouchX, rawTouchY, true, v.getText().toString().substring(startIndex, endIndex))
                } else {
                    textSelectionListener?.showDefinition(getHighlightId(v, startIndex, endIndex), rawTouchX, rawTouchY, false, v.getText().toString().substring(startIndex, endIndex))
                }

                // When the vertical bar drawer is on, the holder's adapter position and the
                // matched highlight id are also sent to onLabelChosen.
                if (VerticalBarDrawer.isEnabled()) {
                    val highlightId = getHighlightId(v, startIndex, endIndex)
                    holder?.let {
                        textSelectionListener?.onLabelChosen(it.adapterPosition, highlightId)
                    }
                }
            }else {
                textSelectionListener?.setSelectionActive(false)
            }
        }
    }

    // Handles long presses and ignores them during a pinch or while selection is disabled. On a
    // text view it copies an existing highlight or starts a new selection. On the table image it
    // opens a tagged highlight or selects the whole table.
    override fun onLongClick(v: View): Boolean {
        if(PinchZoomDetector.isPinching()) {
            return false
        }

        if(!selectionEnabled) {
            return false
        }

        // Selection mode turns on before the view type is checked, even if no selection follows.
        textSelectionListener?.setSelectionActive(true)

        if (v is SelectableTextView) {

            val start = v.getOffsetForCoordinate(touchX, touchY)
            val selInfo: SelectionInfo = v.getSelectionAt(start)
            val isClicked: Boolean = selInfo.offsetInSelection(start)
            val alreadySelected = v.isWordHighlighted(v.getText(), start)
            val toolTag = v.getTag(R.string.tag_element)
            val infographElement = toolTag as? CITElement
            // A highlighted word returns false, so the press falls through unconsumed.
            if (alreadySelected) {
                return false
            }
            else if (isClicked && holder?.supportsHighlights() == true) {
                val start = selInfo.start
                val end = selInfo.end
                val startIndex = min(start, end)
                val endIndex = max(start, end)

                var detail = holder?.getHighlightDetailAt(v, startIndex, endIndex)
                // Instructor notes are not copied, but the press is still consumed.
                if (detail != null && !detail.isInstructorNote) {
                    textSelectionListener?.copyElement(
                        holder?.element,
                        detail.highlightId
                    )
                }
                return true
            }
            // infographElement is the element tag set during binding; views without one get no
            // selection.
            if (infographElement != null && selectionEnabled) {
                selectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                v.defaultSelectionColor = selectionColor
                v.setThemeMode(holder?.themeMode ?: 1)
                // buildHighlightInfo starts a cursor of up to five characters at the touch, and
                // the range of that cursor is read back just below.
                val info = buildHighlightInfo(touchX, touchY, v)
                val start = v.getCursorSelection().start
                val end = v.getCursorSelection().end
                val startIndex = min(start, end)
                val endIndex = max(start, end)
                infographElement.count = ViewUtils.getTypefaceStyle(v)
                textSelectionListener?.showSelectionMenu(infographElement, startIndex, endIndex, rawTouchX, rawTouchY, v.getText().toString().substring(startIndex, endIndex), true, v.getText())
                selectTextView(v)
            }
        } else if (v is ImageView) {
            val imageViewTag = v.getTag(R.string.highlight_tag)
            // A String tag is the highlight id that applyHighlightToChildren set on the overlay.
            if (imageViewTag is String && GlobalState.isEnabled()) {
                val highlightId = imageViewTag as? String
                textSelectionListener?.showDefinition(highlightId, rawTouchX, rawTouchY, true, "")
            } else {
                selectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                // highlightChildren starts from this view so that the whole table is selected;
                // highlightApplied is cleared afterwards so the next pass opens a menu again.
                highlightChildren(this)
                highlightApplied = false
            }
        }
        return true
    }

    // Records positions only; returning false lets click and long-click still fire.
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    // Needs a holder and the bound element, and shows the number in pageNumberText, which
    // bindElement hides.
    fun setCitPageNumber(citPageNumber: CitPageNumber) {
        holder?.applyCitPageNumber(currentElement?.elementId2, currentElement?.tags, citPageNumber, binding.pageNumberText)
    }

    // Binds a table element: rows 0 and 1 become the label and title, footer and header become the
    // caption and credit text, and summary2 is wrapped with MathJax and loaded into the WebView. A
    // null element only resets the holder, element, math list and tag. Rows are cast to Text, so
    // any other type throws ClassCastException.
    fun bindElement(
        holder: ElementViewHolder?,
        htmlElement: HtmlTableElement?,
        textSelectionListerner: SelectionActionListener?,
        isFromSenseOfPlace: Boolean
    ) {
        this.holder = holder
        this.currentElement = htmlElement
        // mathParams is replaced, not cleared, so a list stored on the previous element keeps its
        // contents.
        mathParams = ArrayList()

        currentElement?.let {
            it.setResourceId(it.elementId2)
        }

        setTag(R.string.resource_id, htmlElement?.elementId2)

        fromSenseOfPlace = isFromSenseOfPlace

        htmlElement?.let {
            textSelectionListener = textSelectionListerner
            elementClickListener = holder?.studyToolListener

            tableElement = htmlElement

            val rowsSize = htmlElement.rows.size
            if (rowsSize > 0) {
                val textElement = htmlElement.rows[0] as Text
                // Handle Table Label
                bindLabel(holder, textElement, binding.tableLabel, htmlElement.elementId2)
            } else {
                binding.tableLabel.setVisibility(GONE)
            }

            // The lock flag is carried on the header as a tag.
            binding.headerLayout?.setTag(R.string.is_single_h4_tag, htmlElement.isLocked)

            binding.webViewOverlay?.setTag(R.string.tag_element, currentElement)
            ViewUtils.tintImageView(binding.interactiveOverlay)

            if (rowsSize > 1) {
                // Handle Table Title
                val textElement = htmlElement.rows[1] as Text
                // Math is swapped for placeholders, collected into mathParams, before footnotes
                // are processed; processMath then renders the math into tableTitle.
                val titleText = ViewUtils.processFootnotes(
                    ViewUtils.replaceMathWithPlaceholders(textElement.text, mathParams),
                    holder?.elementLookup
                )
                textElement.text = titleText

                bindLabel(holder, textElement, binding.tableTitle, htmlElement.elementId2)

                // title is captured before processMath, so the spotlight mapping uses the text
                // that bindLabel set.
                val title = binding.tableTitle.getText().toString()
                // holder?.themeMode!! throws when holder is null, so a title row requires a
                // holder.
                ViewUtils.processMath(
                    context,
                    holder,
                    titleText,
                    textElement.mathParamsMap,
                    binding.tableTitle,
                    mathParams,
                    holder?.themeMode!!,
                    elementClickListener,
                    false,
                    holder?.bookPathProvider
                )

                htmlElement.mathParams = mathParams
                // Spotlight data is mapped only when math was found or the title contains the
                // marker character checked here, and only when the title's mathml has alt text.
                if (htmlElement.mathParams.size > 0 || binding.tableTitle.getText().toString()
                        .contains("◳")
                ) {
                    val first = textElement.mathml
                    val altText = first?.mathmlText
                    if (first != null && altText != null) {
                        val spotlightHelper = SyleVikSpotlight
                        spotlightHelper.applyMathData(first, title, htmlElement.mathParams)
                        spotlightHelper.mapSentences(title, altText, textElement)
                        binding.tableTitle.offset = textElement.startRange
                        binding.tableTitle.syleVikWordOffset = textElement.indexMap
                        binding.tableTitle.sentenceMathmlOffset =
                            textElement.endRange
                    }
                }
            } else {
                binding.tableTitle.setVisibility(GONE)
            }

            // Footer and header text are rewritten in place on the element, and their math goes
            // into the same list as the title's.
            var footer = htmlElement.footerElement
            footer?.let {
                val element = it as Text
                val text = ViewUtils.replaceMathWithPlaceholders(element.text, mathParams)
                element.text = ViewUtils.processFootnotes(text, holder?.elementLookup)
            }
            var header = htmlElement.headerElement
            header?.let {
                val element = it as Text
                val text = ViewUtils.replaceMathWithPlaceholders(element.text, mathParams)
                element.text = ViewUtils.processFootnotes(text, holder?.elementLookup)
            }

            bindTextElement(htmlElement.footerElement, htmlElement.elementId2, holder, binding.captionText as MathMlTextView)
            bindTextElement(htmlElement.headerElement, htmlElement.elementId2, holder, binding.creditSourceText as MathMlTextView)


            // The Table
            val webView = binding.webView
            webView.setTag(R.string.tag_element, htmlElement)

            // loadHtml skips a null script, which leaves the WebView's earlier content in place.
            val script = ViewUtils.addMathJaxScript(htmlElement.summary2)
            loadHtml(webView, script)

            // JavaScript is needed for the MathJax wrapper and the height bridge; wide viewport
            // with overview mode fits the page to the view width.
            webView.settings.javaScriptEnabled = true
            webView.settings.builtInZoomControls = false
            webView.settings.displayZoomControls = false // Set to true if you want to show the zoom buttons
            webView.settings.setLoadWithOverviewMode(true)
            webView.settings.useWideViewPort = true

            // Only @JavascriptInterface methods are callable from the page. They run off the main
            // thread, hence the post before touching layout params. For example, a height of 150
            // at density 2.0 gives 300 px; the cap is 400 px, so 300 is used. syleVikHolder is
            // resized, not the WebView.
            webView.addJavascriptInterface(object {
                @JavascriptInterface
                fun setHeight(height: Float) {
                    // Convert to pixels, capped at 200dp
                    val densityDpi = resources.displayMetrics.density
                    val finalHeight = Math.min(
                        (height * resources.displayMetrics.density).toInt(),
                        (200 * densityDpi).toInt()
                    )

                    // Update height using LayoutParams on the main thread
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        val layoutParams = binding.syleVikHolder.layoutParams
                        layoutParams.height = finalHeight
                        binding.syleVikHolder.layoutParams = layoutParams
                    }
                }
            }, "Android")
            // HeightWebViewClient calls this bridge's setHeight when the page finishes, which
            // completes the resize.
            webView.setWebViewClient(HeightWebViewClient(htmlElement, this, binding))

            holder?.bindElementStyle(binding.rootLinearLayout, htmlElement)

            binding.pageNumberText.setVisibility(GONE)

            // With GlobalState disabled, the image holder loses its padding.
            if(!GlobalState.isEnabled())
            {
                binding.imageViewHolder?.setPadding(0,0,0,0)
            }

            // The overlay gets long-press and touch handling here plus a click that opens the
            // element; the text views are wired by setDefaultColorAndListener.
            binding.webViewOverlay.setOnLongClickListener(this)
            binding.webViewOverlay.setOnTouchListener(this)
            setDefaultColorAndListener(binding.tableLabel)
            setDefaultColorAndListener(binding.tableTitle)
            setDefaultColorAndListener(binding.captionText)
            setDefaultColorAndListener(binding.creditSourceText)

            binding.webViewOverlay.setOnClickListener { elementClickListener?.onElementClicked(htmlElement) }
            binding.interactiveOverlay.setOnClickListener { elementClickListener?.onElementClicked(htmlElement) }
        }
    }




    fun setAllCapsValue(isAllCaps: Boolean)
    {
        allCaps = isAllCaps
    }

    fun setAppDesignType(designType: DesignVariant) {
        appDesignType = designType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: TextSelectionListener)
    {
        customHighlightListener = customViewHighlightListener
    }

    fun setHighlightConfig(config: HighlightConfig)
    {
        highlightConfig = config

    }

    // Line spacing applies to the four text views only.
    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.scaleLineSpacing(context, binding.tableLabel, lineSpacing)
        ViewUtils.scaleLineSpacing(context, binding.tableTitle, lineSpacing)
        ViewUtils.scaleLineSpacing(context, binding.captionText, lineSpacing)
        ViewUtils.scaleLineSpacing(context, binding.creditSourceText, lineSpacing)
    }

    fun setScaleValue(scaleValue: Float)
    {
        scale = scaleValue
    }

    fun setTextSelectionListener(textSelectionListerner: SelectionActionListener)
    {
        textSelectionListener = textSelectionListerner
    }

    fun setThemeMode(mode: Int) {
        themeMode = mode
    }

    // pageNumberText is scaled as well; a value of -1 or below leaves the sizes unchanged.
    fun applyScale()
    {
        if(scale > -1) {
            ViewUtils.scaleViewText(binding.tableLabel, scale, fromSenseOfPlace)
            ViewUtils.scaleViewText(binding.tableTitle, scale, fromSenseOfPlace)
            ViewUtils.scaleViewText(binding.captionText, scale, fromSenseOfPlace)
            ViewUtils.scaleViewText(binding.creditSourceText, scale, fromSenseOfPlace)
            ViewUtils.scaleViewText(binding.pageNumberText, scale, fromSenseOfPlace)
        }
    }

    // Applies the flag from setAllCapsValue to the four text views.
    fun applyAllCaps()
    {
        ViewUtils.setAllCapsRecursive(binding.tableLabel, allCaps)
        ViewUtils.setAllCapsRecursive(binding.tableTitle, allCaps)
        ViewUtils.setAllCapsRecursive(binding.captionText, allCaps)
        ViewUtils.setAllCapsRecursive(binding.creditSourceText, allCaps)
    }

    // Continues a selection that arrives from a previous view: it starts at the first eligible
    // view from the top, colors it with anInt, and passes on the previous view's selected text.
    // Does nothing while selection is disabled.
    fun selectNextHighlight(previousTextView: SelectableTextView?, anInt: Int) {
        if(selectionEnabled == false)
            return
        selectionColor = anInt

        // null makes findNextTextView scan from the first child.
        var nextView = findNextTextView(null)

        if(nextView != null) {
            if (nextView is SelectableTextView) {
                moveSelectionTo(nextView, previousTextView)
            } else if (nextView is ImageView) {
                // Highlight the ImageView
                binding.highlightView?.setBackgroundColor(anInt)
                binding.highlightView?.visibility = View.VISIBLE

                val info = HighlightInfo()
                val cursorSelection = previousTextView?.cursorSelection
                var previousSelectionText : String? = null
                if (previousTextView != null && cursorSelection != null) {
                    // The cursor ends are ordered first, since the handles can cross.
                    previousSelectionText = previousTextView.getText().toString().substring(minOf(cursorSelection.start, cursorSelection.end), maxOf(cursorSelection.start, cursorSelection.end))
                }
                info.previousHighlightText = previousSelectionText
                previousTextView?.cursorSelection?.let {
                    info.previousEndOffsetValue = it.end
                }
                textSelectionListener?.highlightElement(currentElement, info)

                // Move focus to the next focusable view
                val nextFocusable = findNextTextView(binding.imageViewHolder)
                if (nextFocusable != null) {
                    if (nextFocusable is SelectableTextView) {
                        moveSelectionTo(nextFocusable, null)
                    }
                }else{
                    customHighlightListener?.let {
                        it.onTextSelected(this, selectedTextView)
                    }?: holder?.let {
                        val position = it.adapterPosition
                        textSelectionListener?.canEditAt(position, 0, "")
                    }
                }
            }
        }
    }
}
