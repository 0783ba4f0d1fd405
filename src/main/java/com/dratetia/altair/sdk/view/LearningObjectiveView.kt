/*
 * Renders one learning-objective element as a LinearLayout holding an optional header text, a
 * RecyclerView of item rows fed by LearningObjectiveAdapter, and a nested view of detail rows
 * built by ViewUtils.addListItems. bindElement must run first: it stores the element, the
 * ElementViewHolder, the design type and the highlight config that every later method reads.
 * onTouch records the finger position, and onClick and onLongClick turn it into a character offset
 * to open definitions, links or the selection menu. Saved highlights arrive through
 * applyHighlightByResource, which splits them across the header, rows and detail views by resource
 * id, and applyHighlight removes them again. Selection-handle callbacks carry a drag that reaches
 * the end of one text view into the next row or detail view and report it to the
 * TextSelectionListener.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.LearningObjectiveElement
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import gl.CursorStateListener as OnCursorStateChangedListener
import app.pagerow.LearningObjectiveElementBinding
import app.design.DesignVariant as DesignType
import app.highlight.VerticalBarDrawer as NoteFeature
import chatbot.listeners.TextSelectionListener as CustomViewHighlightListener
import app.highlight2.ViewHierarchyInfo as NoteIndicator
import app.selection.SelectionActionListener as TextSelectionListener
import cite.reader.GlobalState
import app.content.view.CiteConstants as ColorDefaults
import app.content.view.PinchZoomDetector
import kotlin.math.max
import kotlin.math.min

/**
 * Acts as its own click, long-click, touch and cursor-state listener. bindElement registers it on
 * the header text and hands it to the adapter and to addListItems, so the same callbacks serve
 * header, row and detail text views alike.
 */
class LearningObjectiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
    OnCursorStateChangedListener{
    /**
     * Inflated with attachToRoot set to true, so the layout's views become children of this view
     * as soon as it is constructed.
     */
    private val binding: LearningObjectiveElementBinding =
        LearningObjectiveElementBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set by setHighlightConfig or bindElement, but only bindElement passes it on to the header
     * and the adapter, so a later setter call does not reach views that are already bound.
     */
    private var highlightConfig: HighlightConfig? = null
    /**
     * View-local touch position from the latest onTouch event; onClick and onLongClick convert it
     * to a character offset with getOffsetForCoordinate.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen position of the same touch, passed to the listener as the anchor for definition
     * popups and the selection menu.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    private var learningObjectiveElement: LearningObjectiveElement? = null
    /**
     * Supplied by bindElement; whenever it is null, theme mode 1 is used in its place throughout
     * this class.
     */
    private var viewHolder: ElementViewHolder? = null
    private var allCaps = false
    private var scale = 1.0f
    private var fromSenseOfPlace = false
    private var annotationEnabled = false
    /**
     * The colour of an in-progress selection. showCursors only re-shows handles on views whose
     * default selection colour equals it; bindElement and onLongClick reset it to the design
     * default and setSelectionColor overwrites it.
     */
    private var selectionColor = ColorDefaults.colorSkyBlue
    /**
     * Replaced by the ElementViewHolder's design variant in bindElement whenever a holder is
     * given, so setAppDesignType only lasts until the next bind with a holder.
     */
    private var appDesignType: DesignType = DesignType.DESIGN_1
    /**
     * Created anew on every bindElement and read by notifyHighlightText and
     * applyHighlightByResource.
     */
    private var adapter: LearningObjectiveAdapter? = null

    /**
     * Finds the MathMlTextView a selection should continue into. For the header it is child 1 of
     * the nested view's first row; for any other view it is child 1 of the row after the view's
     * parent. For example, a parent at index 2 of five rows leads to row 3, child 1. Returns null
     * when there is no such row or that child is not a MathMlTextView.
     */
    private fun findMathMlView(selectableTextView: SelectableTextView): MathMlTextView? {
        if(selectableTextView.id==R.id.headerText){
            // Cast the nested view group to access its children
            val nestedViewGroup = binding.learningObjectiveNestedView.getChildAt(0) as LinearLayout

            // Check if there are at least two child elements
            if (nestedViewGroup.childCount > 1) {
                val secondChild = nestedViewGroup.getChildAt(1)

                // Check if the second child is a MathMlTextView
                if (secondChild is MathMlTextView) {
                    return secondChild
                }
            }
        }else{
            // Check if the passed view is a child of the nestedView in binding
            val parent = binding.learningObjectiveNestedView
            // The cast needs the view's parent to be a LinearLayout; a parent that is not a child
            // of the nested view yields index -1 below.
            val targetParent = selectableTextView.parent as LinearLayout
            // Find the next view group after targetParent
            val targetIndex = parent.indexOfChild(targetParent)

            // With three rows and targetIndex 2, 3 > 3 is false, so the last row has no successor
            // and null is returned.
            if (targetIndex != -1 && parent.childCount > targetIndex + 1) {
                val potentialNestedViewGroup = parent.getChildAt(targetIndex + 1) as LinearLayout

                // Check if the next LinearLayout contains a MathMlTextView
                if (potentialNestedViewGroup.childCount > 1) {
                    val secondChild = potentialNestedViewGroup.getChildAt(1)
                    if (secondChild is MathMlTextView) {
                        return secondChild
                    }
                }
            }
        }
        return null // No following MathMlTextView was found
    }

    /**
     * The adapter receives this listener when bindElement builds it, so it must be set before
     * binding for item rows to use it.
     */
    private var textSelectionListener: TextSelectionListener? = null
    private var customViewHighlightListener : CustomViewHighlightListener? = null
    fun setTextSelectionListner(textSelectionListener: TextSelectionListener) {
        this.textSelectionListener = textSelectionListener
    }
    /**
     * The text view last made the target of a selection; written only through setActiveTextView
     * and read when building the selected text in onSelectionHandleMoved.
     */
    private var activeTextView : SelectableTextView? = null

    fun setAppDesignType(designType: DesignType) {
        this.appDesignType = designType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: CustomViewHighlightListener) {
        this.customViewHighlightListener = customViewHighlightListener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    /**
     * Applies the part of a saved highlight that falls in one text view. ids is the highlight's
     * ordered resource ids: the first holds the start offset and the last holds the end offset.
     * The second argument to addSelectionSpan is a length. With ids [A, B, C], start 5, end 12 and
     * a 40-character view, A spans 5 to 40, B spans 0 to 40 and C spans 0 to 12. Returns true only
     * where the highlight ends, i.e. for a single-view highlight or the last view.
     */
    private fun applyHighlightToView(
        citHighlight: CITHighlight,
        ids: List<String>,
        textView: SelectableTextView,
        citElementResourceId: String
    ): Boolean {
        // The colour comes from the highlight, the design type and the theme mode, and it is set
        // before the spans below are added.
        textView.defaultSelectionColor = ViewUtils.getHighlightColor(
            citHighlight,
            appDesignType,
            if (viewHolder == null) 1 else viewHolder!!.themeMode
        )
        textView.setThemeMode(if(this.viewHolder==null) 1 else this.viewHolder!!.getThemeMode())
        // Hides cursor handles, since this draws a stored highlight and not a live selection.
        textView.setCursorFlag(false)

        // ids must hold at least one entry; an empty list makes ids[0] throw. For a one-element
        // list val1 and val2 are the same id.
        val val1 = ids[0]
        val val2 = ids[ids.size - 1]

        var showNoteIcon: Boolean

        // Apply highlights based on element IDs
        if (citElementResourceId.equals(val1, ignoreCase = true) && citElementResourceId.equals(val2, ignoreCase = true)) {
            // Both resourceIds match
            textView.removeSelectionRange(citHighlight.getStartOffsetValue(), citHighlight.endOffsetValue)
            textView.addSelectionSpan(
                citHighlight.getStartOffsetValue(),
                citHighlight.endOffsetValue - citHighlight.getStartOffsetValue(),
                citHighlight.isNoteAdded,
                false
            )

            showNoteIcon = true // Show NoteIcon for this case
        } else if (citElementResourceId.equals(val1, ignoreCase = true)) {
            // Only val1 matches: highlight from the start offset to the end of this view
            textView.removeSelectionRange(citHighlight.getStartOffsetValue(), textView.text.length)
            textView.addSelectionSpan(citHighlight.getStartOffsetValue(), textView.text.length - citHighlight.getStartOffsetValue(), false, false)

            showNoteIcon = false // Do not show NoteIcon
        } else if (citElementResourceId.equals(val2, ignoreCase = true)) {
            // Only val2 matches: highlight from the beginning of this view to the end offset
            textView.removeSelectionRange(0, citHighlight.endOffsetValue)
            textView.addSelectionSpan(0, citHighlight.endOffsetValue, citHighlight.isNoteAdded, false)

            showNoteIcon = true // Show NoteIcon for this case
        } else {
            // Neither val1 nor val2 matches
            textView.removeSelectionRange(0, textView.text.length)
            textView.addSelectionSpan(0, textView.text.length, false, false)

            showNoteIcon = false // Do not show NoteIcon
        }

        // Set the updated highlight as a tag for future retrieval
        textView.setTag(
            R.string.highlight_tag, ElementViewHolder.updateHighlightDetails(
                textView,
                citHighlight,
                appDesignType,
                if (viewHolder == null) 1 else viewHolder!!.themeMode
            )
        )


        return showNoteIcon // Return whether NoteIcon should be shown
    }

    /**
     * True only when both selection ends are 0. A null view gives false, because null == 0 is
     * false in Kotlin. setSelectionColor uses it to pick detail views with no selection yet.
     */
    private fun isCursorAtOrigin(tvRow: SelectableTextView?): Boolean {
        return tvRow?.cursorSelection?.start == 0 && tvRow.cursorSelection?.end == 0
    }

    /**
     * True when the position is valid and is the last item index. With 4 items, position 3 gives 4
     * <= 4, true, while position 2 gives false. NO_POSITION (-1) is always excluded.
     */
    private fun isLastPosition(currentPosition: Int): Boolean {
        return currentPosition != RecyclerView.NO_POSITION && (learningObjectiveElement?.items?.size?:0) <= currentPosition + 1
    }

    /**
     * Every change of active view, including to null, is reported through onTextDeselected with
     * the new view.
     */
    private fun setActiveTextView(v: SelectableTextView?) {
        activeTextView = v
        customViewHighlightListener?.onTextDeselected(v)
    }

    /**
     * Removes one highlight from this element's views and resets their default selection colour
     * and theme mode. The header is handled on its own; item rows and detail views are exclusive,
     * and details are only checked when there are no items.
     */
    fun applyHighlight(highlight: CITHighlight) {

        if (learningObjectiveElement?.prompt3 != null) {
            // removeHighlightDetail returns the stored offsets; when no detail or no holder
            // exists, -1 is passed for both ends.
            val highlightDetail = viewHolder?.removeHighlightDetail(
                binding.headerText,
                highlight
            )

            binding.headerText.removeSelectionRange(
                highlightDetail?.startCharacterOffset ?: -1, highlightDetail?.endCharacterOffset ?: -1
            )
            binding.headerText.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
            binding.headerText.setThemeMode(if(viewHolder==null) 1 else viewHolder!!.getThemeMode())

        }
        if ((learningObjectiveElement?.items?.size ?: 0) > 0) {
            for(i in 0 until learningObjectiveElement!!.items.size){
                // Only rows that are currently laid out have a holder;
                // findViewHolderForAdapterPosition returns null for the others.
                val vh: RecyclerView.ViewHolder? = binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(i)
                val textView = (vh as TextRowViewHolder).textView

                val selection: HighlightDetail? = viewHolder?.removeHighlightDetail(textView, highlight)
                if (selection != null) {
                    textView?.removeSelectionRange(
                        selection.startCharacterOffset,
                        selection.endCharacterOffset
                    )
                }
                textView?.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                textView?.setThemeMode(if(viewHolder==null) 1 else viewHolder!!.getThemeMode())
            }

        } else if (learningObjectiveElement?.details != null) {
            // The last found MathMlTextView is reused for rows without one
            var textView: SelectableTextView? = null
            for (i in 0 until binding.learningObjectiveNestedView.childCount) {
                val vh = binding.learningObjectiveNestedView.getChildAt(i) as? LinearLayout
                if (vh != null && vh.childCount > 1 && vh.getChildAt(1) is MathMlTextView) {
                    textView = vh.getChildAt(1) as MathMlTextView
                }
                if (textView == null) continue
                val selection: HighlightDetail? = viewHolder?.removeHighlightDetail(textView!!, highlight)

                if (selection != null) {
                    textView?.removeSelectionRange(
                        selection.startCharacterOffset,
                        selection.endCharacterOffset
                    )
                }
                textView!!.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                textView.setThemeMode(if(viewHolder==null) 1 else viewHolder!!.getThemeMode())
            }
        }

    }

    /**
     * Re-shows cursor handles only on views whose default selection colour still equals
     * selectionColor. Views recoloured with a highlight colour by applyHighlightToView keep their
     * handles hidden. Checks the header, then either item rows or, if there are none, detail
     * views.
     */
    fun showCursors() {
        if (learningObjectiveElement?.prompt3 != null && binding.headerText.defaultSelectionColor == selectionColor) {
            binding.headerText.setCursorFlag(true)
        }

        if ((learningObjectiveElement?.items?.size ?: 0) > 0) {
            for(i in 0 until learningObjectiveElement!!.items.size){
                val vh: RecyclerView.ViewHolder? = binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(i)
                // The safe cast skips rows that are not laid out.
                val textView: SelectableTextView? = (vh as? TextRowViewHolder)?.textView

                if (textView != null) {
                    if (textView.defaultSelectionColor == selectionColor) {
                        textView.setCursorFlag(true)
                    }
                }
            }

        }else if (learningObjectiveElement?.details != null) {
            for (i in 0 until binding.learningObjectiveNestedView.childCount) {
                val textView: SelectableTextView?
                if(binding.learningObjectiveNestedView.getChildAt(i) is LinearLayout && (binding.learningObjectiveNestedView.getChildAt(i) as LinearLayout).childCount > 1 && (binding.learningObjectiveNestedView.getChildAt(i) as LinearLayout).getChildAt(1) is MathMlTextView){

                    textView= ((binding.learningObjectiveNestedView.getChildAt(i) as LinearLayout).getChildAt(1) as MathMlTextView)
                    if (textView != null) {
                        if (textView.defaultSelectionColor == selectionColor) {
                            textView.setCursorFlag(true)
                        }
                    }
                }
            }
        }

    }

    /**
     * The header gets the term through the view holder, and the item rows get it through the
     * adapter's search query.
     */
    fun notifyHighlightText(highlightText: String) {
        viewHolder?.highlightSearchTerm(binding.headerText, highlightText)
        adapter?.setSearchQuery(highlightText)
    }

    /**
     * Returns the design's default selection colour if the header, a laid-out row or a detail view
     * currently uses it, and 0 otherwise. A non-zero result therefore always equals
     * ViewUtils.defaultSelectionColor(appDesignType). The checks run in the order header, rows,
     * details, and the first match wins.
     */
    fun getDefaultSelectionColor(): Int {
        if (learningObjectiveElement?.prompt3 != null && binding.headerText.defaultSelectionColor == ViewUtils.defaultSelectionColor(appDesignType)) {
            return binding.headerText.defaultSelectionColor
        }

        if ((learningObjectiveElement?.items?.size ?: 0) > 0) {
            for(i in 0 until (learningObjectiveElement?.items?.size ?: 0)){
                val vh: RecyclerView.ViewHolder? = binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(i)
                val textView: SelectableTextView? = (vh as? TextRowViewHolder)?.textView

                if (textView != null) {
                    if (textView.defaultSelectionColor == ViewUtils.defaultSelectionColor(appDesignType)) {
                        return textView.defaultSelectionColor
                    }
                }
            }

        } else if (learningObjectiveElement?.details != null) {
            for (i in 0 until binding.learningObjectiveNestedView.childCount) {
                var textView : SelectableTextView? = null
                // Elvis binds tighter than >, so this reads (childCount ?: 0) > 1, and children
                // that are not LinearLayouts count as 0 and are skipped.
                if((binding.learningObjectiveNestedView.getChildAt(i) as? LinearLayout)?.childCount ?: 0 > 1) {
                    val childAt = (binding.learningObjectiveNestedView.getChildAt(i) as? LinearLayout)?.getChildAt(1)
                    if(childAt is MathMlTextView){
                        textView= childAt
                    }
                }
                if (textView != null) {
                    if (textView.defaultSelectionColor == ViewUtils.defaultSelectionColor(appDesignType)) {
                        return textView.defaultSelectionColor
                    }
                }
            }
        }

        return 0
    }

    /**
     * Called while a selection handle is dragged. v always becomes the active view, but the rest
     * runs only when the cursor has reached the end of v's text. Then the selection continues into
     * the next item row or, failing that, into the following MathMlTextView of the detail rows,
     * and the listener is told about the new element.
     */
    override fun onSelectionHandleMoved(
        v: SelectableTextView,
        x: Int,
        y: Int,
        oldx: Int,
        oldy: Int
    ) {
        val start = v.cursorSelection.start
        val end = v.cursorSelection.end
        // The handles can cross, so the two ends are put in order before any substring is taken.
        val cursorStart = min(start, end)
        val cursorEnd = max(start, end)

        setActiveTextView(v)
        if(v.isCursorAtEnd){
            if ((learningObjectiveElement?.items?.size ?: 0) > 0 || learningObjectiveElement?.details != null) {
                val text = activeTextView?.text.toString()
                // activeTextView was just set to v; an end beyond the text gives an empty string
                // here instead of a substring.
                val highlightedText = if (cursorEnd <= text.length) text.substring(cursorStart, cursorEnd) else ""

                v.setCursorFlag(false)

                // The sub_view_position tag holds a row index; views without it (the header,
                // detail views) get -1. In that case isLastPosition is false, and when items exist
                // the check below moves the selection into row 0.
                val position = if(v.getTag(R.string.sub_view_position) != null) v.getTag(R.string.sub_view_position)
                    .toString().toInt() else -1
                // At the last row, the drag stops here if the listener's canEditAt returns true;
                // the outer holder's adapter position is used, or 0 without a holder.
                if(isLastPosition(position) && textSelectionListener?.canEditAt(viewHolder?.adapterPosition?:0, cursorEnd, v.text.toString().substring(cursorStart,cursorEnd))==true){
                    return
                }
                // With 3 items and position 1, 3 > 2 holds, so the selection continues into row 2.
                if ((learningObjectiveElement?.items?.size ?: 0) > position + 1) {
                    // Continue the selection into the next row
                    val vh = binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(position + 1) as? TextRowViewHolder ?: return
                    // The next row is selected in full with the same colour, and the previous
                    // part's text and end offset are attached so the listener can join the two
                    // parts.
                    val highlightInfo = vh.createFullSelection(v.defaultSelectionColor)
                    highlightInfo.setPreviousHighlightText(v.text.toString().substring(cursorStart, cursorEnd))
                    highlightInfo.previousEndOffsetValue = end
                    val nextText = learningObjectiveElement?.items?.get(position + 1)
                    ViewUtils.applyTextToCitation(nextText, vh.textView)
                    textSelectionListener?.highlightElement(nextText, highlightInfo)
                    setActiveTextView(vh.textView)
                } else if (learningObjectiveElement?.details != null) {
                    // Call the function to find the specific MathMlTextView
                    val mathMlTextView = findMathMlView(v)

                    // Handle the result if found
                    if (mathMlTextView != null) {

                        // Spreading the selection across the detail rows is left to the view
                        // holder, which then reports through the same listener.
                        viewHolder?.applyHighlightToList(
                            v, mathMlTextView, learningObjectiveElement?.details,
                            textSelectionListener, v.defaultSelectionColor
                        )
                        setActiveTextView(mathMlTextView)

                    } else {
                        // With no following detail view, the listener's canEditAt decides; when it
                        // returns true, the cursor flag is cleared (it was already cleared above).
                        if (textSelectionListener?.canEditAt(viewHolder?.adapterPosition?:0,v.cursorSelection.end,highlightedText) == true) {
                            v.setCursorFlag(false)
                        }
                    }
                }

            }
        }
    }


    /**
     * Binds an element and resets all per-element state; the other public methods assume it has
     * run. It stores the settings, shows and wires the header if prompt3 exists, builds a new
     * adapter for the items, and rebuilds the detail rows when details exist.
     */
    fun bindElement(
        element: Element,
        enableAnnotation: Boolean,
        scaleValue: Float,
        isFromSenseOfPlace: Boolean,
        elementViewHolder: ElementViewHolder?,
        isAllCaps: Boolean,
        lineSpacing: Float,
        highlightConfig: HighlightConfig
    ) {
        this.viewHolder = elementViewHolder

        // A holder's design variant overrides any earlier setAppDesignType, and the selection
        // colour is reset to match it.
        if (elementViewHolder != null){
            appDesignType = elementViewHolder.designVariant
            selectionColor = ViewUtils.defaultSelectionColor(appDesignType)
        }
        this.scale = scaleValue
        this.allCaps = isAllCaps
        this.fromSenseOfPlace = isFromSenseOfPlace
        this.annotationEnabled = enableAnnotation
        this.highlightConfig = highlightConfig

        // Any other Element type leaves this null, so the header stays hidden, the adapter gets
        // null items and no detail rows are built.
        learningObjectiveElement = element as? LearningObjectiveElement


        elementViewHolder?.bindElementStyle(binding.learningObjectiveParent, learningObjectiveElement)

        // Views left over from a previous bind are removed before the new adapter is attached.
        if(binding.learningObjectiveRecycler.childCount > 0){
            binding.learningObjectiveRecycler.removeAllViews()
        }

        // Hidden by default so a rebound element without prompt3 shows no stale header.
        binding.headerText.visibility = GONE
        val headerElement = learningObjectiveElement?.prompt3
        if (headerElement != null) {
            binding.headerText.visibility = VISIBLE
            binding.headerText.text = headerElement.text
            elementViewHolder?.applyTextElementStyle(binding.headerText, headerElement)
            // Rows and detail rows are matched by this same resource_id tag in
            // applyHighlightByResource.
            binding.headerText.setTag(R.string.resource_id, headerElement.resourceId)
            // This view handles all four callbacks. onTouch returns false, so the click and
            // long-click listeners still fire after it has stored the coordinates they use.
            binding.headerText.setOnClickListener(this)
            binding.headerText.setOnLongClickListener(this)
            binding.headerText.setOnTouchListener(this)
            binding.headerText.setOnCursorStateChangedListener(this)
            binding.headerText.defaultSelectionColor = ViewUtils.defaultSelectionColor(appDesignType)
            binding.headerText.setAppDesignType(appDesignType)
            binding.headerText.setHighlightConfig(highlightConfig)
            binding.headerText.setThemeMode(if(elementViewHolder==null) 1 else elementViewHolder.getThemeMode())

            // Clear any previous hyperlink colors
            binding.headerText.setLinkTextColor(0)
            // Needed for link spans in the header to respond to taps.
            binding.headerText.setMovementMethod(LinkMovementMethod.getInstance())
            binding.headerText.setResourceId(headerElement.resourceId)
        }

        // The listener passed here is whatever textSelectionListener holds at bind time; the
        // adapter keeps its own reference.
        adapter = LearningObjectiveAdapter(
            elementViewHolder,
            learningObjectiveElement?.items,
            textSelectionListener,
            enableAnnotation,
            isFromSenseOfPlace,
            elementViewHolder?.studyToolListener,
            elementViewHolder?.elementLookup,
            this,
            highlightConfig
        )
        binding.learningObjectiveRecycler.layoutManager =
            LinearLayoutManager(context)
        binding.learningObjectiveRecycler.itemAnimator = DefaultItemAnimator()
        adapter!!.setScale(scaleValue)
        adapter!!.setSelectable(isAllCaps)
        adapter!!.setTextSize(lineSpacing)
        adapter!!.setColorIndex(elementViewHolder?.themeMode?:0)
        binding.learningObjectiveRecycler.adapter = adapter

        // The page number is always hidden for this element.
        binding.pageNumberText.visibility = GONE

        val details = learningObjectiveElement?.details
        if (details != null) {
            // Clearing first keeps a rebind from appending a second copy of the detail rows.
            if(binding.learningObjectiveNestedView.childCount > 0){
                binding.learningObjectiveNestedView.removeAllViews()
            }

            // Builds the detail rows. The other methods expect each row to be a LinearLayout
            // tagged with resource_id whose child 1 may be a MathMlTextView.
            ViewUtils().addListItems(
                elementViewHolder,
                details,
                LayoutInflater.from(context),
                binding.learningObjectiveNestedView,
                "divLearningObjectives",
                elementViewHolder?.elementLookup,
                elementViewHolder?.themeMode?:0,
                elementViewHolder?.studyToolListener,
                this
            )
        }
    }

    /**
     * Starts a new selection in the given colour, with highlight info created at (0, 0) and
     * reported to the listener. It uses the header if present, otherwise the first row if it is
     * laid out, otherwise every detail view whose cursor is still at the origin. The detail loop
     * does not stop at the first match, so with two such views both are coloured and the second
     * ends up active.
     */
    fun setSelectionColor(selectionColor: Int) {
        this.selectionColor = selectionColor
        if (learningObjectiveElement?.prompt3 != null) {
            binding.headerText.defaultSelectionColor = selectionColor
            binding.headerText.setThemeMode(if(viewHolder==null) 1 else viewHolder!!.getThemeMode())
            val citHighlight = viewHolder?.createHighlightInfo(0, 0, binding.headerText)
            val headerElement = learningObjectiveElement?.prompt3
            ViewUtils.applyTextToCitation(headerElement, binding.headerText)
            textSelectionListener?.highlightElement(headerElement, citHighlight)
            setActiveTextView(binding.headerText)
        } else if ((learningObjectiveElement?.items?.size ?: 0) > 0) {
            val vh = binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(0)
            val textView = (vh as? TextRowViewHolder)?.textView

            if (textView != null) {
                textView.defaultSelectionColor = selectionColor
                textView.setThemeMode(if(viewHolder==null) 1 else viewHolder!!.getThemeMode())
                val citHighlight = viewHolder?.createHighlightInfo(0, 0, textView)
                val firstText = learningObjectiveElement?.items?.get(0)
                ViewUtils.applyTextToCitation(firstText, textView)
                textSelectionListener?.highlightElement(firstText, citHighlight)

                setActiveTextView(textView)
            }
        } else if (learningObjectiveElement?.details != null) {
            for (i in 0 until binding.learningObjectiveNestedView.childCount) {
                var textView: SelectableTextView? = null
                if(binding.learningObjectiveNestedView.getChildAt(i) is LinearLayout && (binding.learningObjectiveNestedView.getChildAt(i) as LinearLayout).childCount > 1  && (binding.learningObjectiveNestedView.getChildAt(i) as LinearLayout).getChildAt(1) is MathMlTextView && isCursorAtOrigin(((binding.learningObjectiveNestedView.getChildAt(i) as LinearLayout).getChildAt(1) as MathMlTextView))) {
                    textView = (binding.learningObjectiveNestedView.getChildAt(i) as LinearLayout).getChildAt(1) as MathMlTextView
                    if (textView != null) {
                        textView.defaultSelectionColor = selectionColor
                        textView.setThemeMode(if(viewHolder==null) 1 else viewHolder!!.getThemeMode())
                        val citHighlight = viewHolder?.createHighlightInfo(0, 0, textView)
                        val listElement = viewHolder?.findListItemElement(textView, learningObjectiveElement?.details)
                        ViewUtils.applyTextToCitation(listElement, textView)
                        textSelectionListener?.highlightElement(listElement, citHighlight)

                        setActiveTextView(textView)

                    }
                }
            }
        }
    }

    /**
     * Draws a saved highlight on every view whose resource id is in it; null does nothing. For
     * each id it checks the header first, then the laid-out item rows, or the detail rows if there
     * are no items. Each match gets its part through applyHighlightToView and, when notes are
     * enabled and a note exists, a note indicator. The active view is cleared at the end.
     */
    fun applyHighlightByResource(highlight: CITHighlight?) {

        if (highlight != null) {
            val citHighlightResourceIds = highlight.selectedResourceIds

            for (id in citHighlightResourceIds) {
                // continue skips the row and detail checks for an id that belongs to the header.
                if (learningObjectiveElement?.prompt3?.resourceId.equals(id, ignoreCase = true)) {

                    applyHighlightToView(
                        highlight,
                        citHighlightResourceIds,
                        binding.headerText,
                        learningObjectiveElement?.prompt3?.resourceId ?: ""
                    )

                    if (NoteFeature.isEnabled() && highlight.isNoteAdded()) {
                        viewHolder?.showTextNoteIndicator(
                            highlight,
                            viewHolder?.superContainer?.let { parentView ->
                                NoteIndicator(
                                    parentView,
                                    null,
                                    binding.headerText
                                )
                            },
                            learningObjectiveElement?.prompt3?.resourceId ?: ""
                        )
                    }
                    continue
                }else if ((learningObjectiveElement?.items?.size ?: 0) > 0) {
                    // Runs once for each id that is not the header's, so a highlight over three
                    // rows reaches the adapter three times.
                    adapter!!.addHighlight(highlight)

                    // Only laid-out rows can be matched here; rows without a holder yield a null
                    // id and never match.
                    for(position in 0 until (learningObjectiveElement?.items?.size ?:0)){

                        val vh = binding.learningObjectiveRecycler.findViewHolderForAdapterPosition(position)
                        val textView = (vh as? TextRowViewHolder)?.textView
                        val currentId = textView?.getTag(R.string.resource_id)?.toString()

                        if (id.equals(currentId, true)) {
                            applyHighlightToView(
                                highlight,
                                citHighlightResourceIds,
                                textView!!,
                                learningObjectiveElement?.items?.get(position)?.resourceId ?: ""
                            )

                            if (NoteFeature.isEnabled() && highlight.isNoteAdded()) {

                                viewHolder?.showTextNoteIndicator(
                                    highlight,
                                    viewHolder?.superContainer?.let { parentView ->
                                        NoteIndicator(
                                            parentView,
                                            null,
                                            textView
                                        )
                                    },
                                    learningObjectiveElement?.items?.get(position)?.resourceId ?: ""
                                )
                            }
                            // Stops at the first row carrying this id.
                            break
                        }
                    }

                }else if (learningObjectiveElement?.details != null) {

                    for(position in 0 until binding.learningObjectiveNestedView.childCount){
                        // For detail rows the resource id is read from the row's LinearLayout, not
                        // from the text view.
                        val currentId = (binding.learningObjectiveNestedView.getChildAt(position) as? LinearLayout)?.getTag(R.string.resource_id)?.toString()

                        var textView: SelectableTextView?

                        if (currentId!=null &&currentId.equals(id, true)) {
                            // Elvis binds tighter than >, as in getDefaultSelectionColor, so this
                            // reads (childCount ?: 0) > 1.
                            if((binding.learningObjectiveNestedView.getChildAt(position) as? LinearLayout)?.childCount ?: 0 > 1 && (binding.learningObjectiveNestedView.getChildAt(position) as? LinearLayout)?.getChildAt(1) is MathMlTextView){
                                textView = (binding.learningObjectiveNestedView.getChildAt(position) as? LinearLayout)!!.getChildAt(1) as MathMlTextView
                                applyHighlightToView(
                                    highlight,
                                    citHighlightResourceIds,
                                    textView!!,
                                    currentId
                                )

                                if (NoteFeature.isEnabled() && highlight.isNoteAdded()) {

                                    viewHolder?.showTextNoteIndicator(
                                        highlight,
                                        viewHolder?.superContainer?.let { parentView ->
                                            NoteIndicator(
                                                parentView,
                                                null,
                                                textView
                                            )
                                        },
                                        currentId
                                    )
                                }
                                break
                            }
                        }
                    }

                }

            }
            // Clear the active text view
            setActiveTextView(null)
        }
    }

    /**
     * Reports the current selection range to the listener with the id of any highlight at that
     * range. With a null view both ends are 0, and "null".substring(0, 0) gives an empty selected
     * text.
     */
    override fun onSelectionHandleStateChanged(
        textView: SelectableTextView?,
        positionX: Int,
        positionY: Int,
        isStartCursorMoved: Boolean
    ) {
        val start = textView?.cursorSelection?.start ?: 0
        val end = textView?.cursorSelection?.end ?: 0
        val cursorStart = min(start, end)
        val cursorEnd = max(start, end)
        textSelectionListener?.onTextSelected(
            viewHolder?.getHighlightIdAt(textView,cursorStart,cursorEnd),
            cursorStart,
            cursorEnd,
            positionX,
            positionY,
            false,
            textView?.text.toString().substring(cursorStart, cursorEnd),
            isStartCursorMoved
        )

    }

    /**
     * Does nothing unless GlobalState is enabled. It resolves the tap offset from the stored touch
     * position. A loref tag opens the link, a tap inside an existing selection shows its
     * definition, and any other tap deactivates the selection.
     */
    override fun onClick(v: View?) {
        if (!GlobalState.isEnabled()) {
            return
        }
        val text = v as SelectableTextView
        // Sets the view's standard text-selection highlight colour to 0, which is fully
        // transparent.
        text.highlightColor = 0

        val position = text.getOffsetForCoordinate(touchX, touchY)
        val selectionAt = text.getSelectionAt(position)
        val isClickedWithinCursorSelection = selectionAt.offsetInSelection(position)
        val htmlTagInnerText = text.getTag(R.string.loref)?.toString()

        if (htmlTagInnerText != null) {
            textSelectionListener?.setSelectionActive(false)
            viewHolder?.studyToolListener?.onLinkTapped(htmlTagInnerText)
        } else if (isClickedWithinCursorSelection) {
            val startPositionX = selectionAt.getStart()
            val endPositionY = selectionAt.getEnd()
            val cursorStart = min(startPositionX, endPositionY)
            val cursorEnd = max(startPositionX, endPositionY)


            // Show definition based on selection color
            if (text.getSelectionColor(cursorStart, cursorEnd) != ViewUtils.defaultSelectionColor(appDesignType)) {
                textSelectionListener?.showDefinition(
                    viewHolder?.getHighlightIdAt(text,cursorStart,cursorEnd),
                    rawTouchX,
                    rawTouchY,
                    true,
                    text.text.toString().substring(cursorStart, cursorEnd)
                )

            } else {
                textSelectionListener?.showDefinition(
                    viewHolder?.getHighlightIdAt(text,cursorStart,cursorEnd),
                    rawTouchX,
                    rawTouchY,
                    false,
                    text.text.toString().substring(cursorStart, cursorEnd)
                )
            }

            // Handle NoteFeature if enabled
            if (NoteFeature.isEnabled()) {
                val selectionId = viewHolder?.getHighlightIdAt(
                    text,
                    cursorStart,
                    cursorEnd
                )
                // onLabelChosen is only called when a view holder exists, since its adapter
                // position is needed.
                viewHolder?.let {
                    textSelectionListener?.onLabelChosen(it.adapterPosition, selectionId)
                }
            }

        } else {
            textSelectionListener?.setSelectionActive(false)
        }
    }

    /**
     * Returns false without doing anything during a pinch, so the gesture is not consumed.
     * Otherwise it activates selection and finds the element under the press: the header's
     * prompt3, the item at the row's tag (0 if untagged), or the detail element. A press inside a
     * highlight copies it, unless it is an instructor note; otherwise, with annotations enabled,
     * it starts a new selection and shows the menu.
     */
    override fun onLongClick(v: View): Boolean {
        if (PinchZoomDetector.isPinching()) {
            return false
        }
        textSelectionListener?.setSelectionActive(true)

        val text = v as SelectableTextView
        val position = text.getOffsetForCoordinate(touchX, touchY)
        val selectionAt = text.getSelectionAt(position)
        val isClickedWithinCursorSelection = selectionAt.offsetInSelection(position)

        val citElement: CITElement? = when {
            v.id==R.id.headerText -> learningObjectiveElement?.prompt3
            (learningObjectiveElement?.items?.size ?: 0) > 0 -> {
                val position1 = if(text.getTag(R.string.sub_view_position) != null) text.getTag(R.string.sub_view_position)
                    .toString().toInt() else 0
                learningObjectiveElement?.items?.get(position1)
            }
            learningObjectiveElement?.details != null -> viewHolder?.findListItemElement(text,learningObjectiveElement?.details)
            else -> null
        }

        if (isClickedWithinCursorSelection && viewHolder?.supportsHighlights() == true) {
            val start = selectionAt.getStart()
            val end = selectionAt.getEnd()
            val cursorStart = min(start, end)
            val cursorEnd = max(start, end)

            val citHighlight = viewHolder?.getHighlightDetailAt(text,cursorStart,cursorEnd)
            if(citHighlight!=null && !citHighlight.isInstructorNote){
                textSelectionListener?.copyElement(
                    learningObjectiveElement,
                    citHighlight.getHighlightId()
                )
            }
        }else if (citElement != null) {
            if (annotationEnabled) {
                // Resetting selectionColor to the default lets showCursors and
                // getDefaultSelectionColor recognise this view as holding the live selection.
                selectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                text.defaultSelectionColor = selectionColor
                text.setThemeMode(if(viewHolder==null) 1 else viewHolder!!.getThemeMode())

                // Get highlight and actual character offsets corresponding to the selection
                viewHolder?.createHighlightInfo(touchX, touchY, text)

                val start = text.cursorSelection.start
                val end = text.cursorSelection.end
                val cursorStart = min(start, end)
                val cursorEnd = max(start, end)
                citElement.count = ViewUtils.getTypefaceStyle(text)

                textSelectionListener?.showSelectionMenu(
                    citElement, cursorStart, cursorEnd, rawTouchX, rawTouchY,
                    text.getText().toString().substring(cursorStart, cursorEnd), true, text.getText()
                )
                setActiveTextView(text)
            }
        }
        // Once past the pinch check the press is always consumed, even when nothing was shown.
        return true
    }

    /**
     * Stores both coordinate pairs for onClick and onLongClick, and returns false so the view
     * still receives the event and its click and long-click listeners fire.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }
}
