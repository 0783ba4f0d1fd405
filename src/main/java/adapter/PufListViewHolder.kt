/*
 * Turns a structured list element into nested vertical LinearLayouts of bulleted or numbered text
 * inside a header container. bindElement clears the container, renders any cells, then calls
 * buildList. buildList, buildBlockContents and buildTextBlock recurse into each other, and all
 * three share the mutable listItemIndex counter that supplies item numbers. The counter is reset
 * to 1 only after a bind completes, so numbering depends on the order in which the builders are
 * called.
 */
package adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.model3.CitPageNumber
import app.selection.SelectionActionListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import com.dratetia.altair.sdk.util.puf.PufViewUtils
import com.dratetia.altair.sdk.view.ElementViewHolder

class PufListViewHolder private constructor(view: View, private val textSelectionListerner: SelectionActionListener)
    : ElementViewHolder(view) {

    /**
     * The layout must contain cite_header_title, because the next line dereferences the container
     * with a non-null assertion.
     */
    private var container: LinearLayout? = view.findViewById(R.id.cite_header_title)
    private val context = container!!.context
    /**
     * This 1-based number is shared by every recursive builder call during one bind;
     * buildTextBlock reads it, and its callers advance or step it back.
     */
    private var listItemIndex = 1

    /**
     * Returns null when the element has no children, and each nested level adds its own left
     * margin. Two children that have only inline contents come out as "1." and "2.", leaving
     * listItemIndex at 3.
     */
    private fun buildList(listElement: JsonPufElement, leftMargin: Int) : LinearLayout? {
        val list = listElement.children ?: return null
        val listLayout = LinearLayout(context)
        listLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.leftMargin = leftMargin
        }
        listLayout.orientation = LinearLayout.VERTICAL

        list.forEach { listItem ->
            val listType = listItem.kind ?: listElement.kind
            // The child's block items come first, so nested text blocks and sublists appear above
            // the child's own inline text.
            buildBlockContents(listItem, leftMargin, listType)?.let { listLayout.addView(it) }
            // The number is advanced only when a text view was actually produced, so children
            // without inline contents take no number.
            buildTextBlock(listItem, leftMargin, listElement.kind, listItemIndex)?.let { listTextView -> listLayout.addView(listTextView); listItemIndex++ }
        }
        return listLayout
    }

    /**
     * Returns null when there are no inline contents. Each inline item is converted through
     * PufViewUtils with studyToolListener, and null results are skipped.
     */
    private fun buildTextBlock(jsonPufElement: JsonPufElement, leftMargin: Int, listType: String?,
                               listPosition: Int): LinearLayout? {
        val list = jsonPufElement.inlineContents ?: return null
        val textBlock = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.leftMargin = leftMargin
            }
            orientation = LinearLayout.VERTICAL
        }

        val textView = SelectableTextView(context).apply {
            // LinkMovementMethod makes clickable spans in the built text react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        val listItemBuilder = SpannableStringBuilder()
        list.forEach { inlineContent ->
            val spannableString = PufViewUtils.buildInlineSpan(inlineContent, studyToolListener)
            if (spannableString != null) {
                if (spannableString.getSpans(0, spannableString.length, ForegroundColorSpan::class.java) != null) {
                    listItemBuilder.append(spannableString)
                } else {
                    listItemBuilder.append(spannableString.toString())
                }
            }
        }

        // Append bullets and numbers and set span
        listType?.let {
            if ("unordered" == it) {
                // The appended space ensures the text has at least one character, so the 0..1
                // bullet span range stays valid even for an empty item.
                listItemBuilder.append(" ")
                listItemBuilder.setSpan(CircleBulletSpan(30, Color.BLACK, radius = 8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                // Any non-null type other than "unordered" is numbered; with listPosition 3 the
                // text "Apple" becomes "3. Apple".
                listItemBuilder.insert(0, "$listPosition. ")
                // The hanging margin of 66 px leaves the first line unindented and indents wrapped
                // lines, so they line up past the number prefix.
                listItemBuilder.setSpan(LeadingMarginSpan.Standard(0, 66), 0, listItemBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        textView.text = listItemBuilder
        textBlock.addView(textView)
        return textBlock
    }

    /**
     * Returns null when there are no items. Item types are matched by substring, so any type
     * containing "textBlock" or "list" qualifies, and all other items are dropped.
     */
    private fun buildBlockContents(jsonPufElement: JsonPufElement, leftMargin: Int, listType: String?) : LinearLayout? {
        val list = jsonPufElement.items ?: return null
        val listBlock = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.leftMargin = leftMargin
            }
            orientation = LinearLayout.VERTICAL
        }

        // Text blocks advance the numbering; a nested list is indented and steps the numbering back once
        list.forEach { item ->
            if (item.type?.contains("textBlock") == true) {
                buildTextBlock(item, leftMargin, listType, listItemIndex)?.let { view -> listBlock.addView(view); listItemIndex++ }
            } else if (item.type?.contains("list") == true) {
                // Each nesting level shifts 30 px further right than its parent.
                buildList(item, leftMargin + 30)?.let {list -> listBlock.addView(list); listItemIndex-- }
            }
        }
        return listBlock
    }

    override fun bindElement(element: Element?, enableAnnotation: Boolean, scaleValue: Float, isFromSenseOfPlace: Boolean, isAllCaps: Boolean, lineSpacing: Float, highlightConfig: HighlightConfig) {
        val jsonPufElement = element as JsonPufElement

        // Clearing first stops views from a previous bind from piling up when the holder is
        // reused.
        container?.removeAllViews()
        jsonPufElement.cells?.let { cells ->
            cells.forEach { rowCell ->
                PufViewUtils.renderElement(container, rowCell)
            }
        }

        val list = buildList(jsonPufElement,0)
        list?.let { container?.addView(list) }
        // The reset comes after building, so the next bind starts numbering at 1 again.
        listItemIndex = 1
    }

    override fun applyLineSpacing() {}

    override fun bindAnnotation(citPageNumber: CitPageNumber?) {}

    override fun showBottomHighlight(socialPost: CITHighlight?) {}

    override fun isSelectable(): Boolean {
        return false
    }

    override fun removeHighlight(highlight: CITHighlight?) {}

    override fun clearState() {
    }

    override fun setFilter(highlightText: String?) {
    }

    override fun selectElement(selectionColor: Int): HighlightInfo? {
        return null
    }

    override fun hideHighlights() {
    }

    override fun applyCharacterCase() {
    }

    override fun getElement(): Element? {
        return null
    }

    override fun drawHighlight(lastResourceId: String?, selectionColor: Int, startOffset: Int, endOffset: Int): View? {
        return null
    }

    override fun getLayoutType(): Int {
        return 0
    }

    override fun addHighlight(highlight: CITHighlight?) {}

    override fun showTopHighlight(highlight: CITHighlight?) {}

    companion object {
        fun create(parent: ViewGroup, textSelectionListener: SelectionActionListener): PufListViewHolder {
            val layoutView: FrameLayout = createContainer(parent)
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cite_header_title, layoutView)
            return PufListViewHolder(view, textSelectionListener)
        }
    }

}
