/*
 * Shows a table element as a header, a caption and a grid of cells. bindElement accepts only the
 * table view type. It fills the header from the first row and the caption, builds an
 * ElementAdapter over the table's columns, and installs a grid layout with vertical and horizontal
 * dividers. bindElement also stores the line-spacing and all-caps values. applyLineSpacing and
 * applyCharacterCase later reapply those stored values to the two text views and the adapter, so
 * they take effect only after a bind.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model3.CitPageNumber
import app.selection.SelectionActionListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.puf.Table
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.altair.sdk.view.ElementViewHolder

/**
 * The image-annotation flag is fixed at construction and handed to every adapter this holder
 * builds.
 */
class TableViewHolder private constructor(view: View, private val textSelectionListerner: SelectionActionListener, private val isImageAnnotationEnabled: Boolean)
    : ElementViewHolder(view) {

    private val tableRecyclerView = view.findViewById<RecyclerView>(R.id.table_recyclerview)
    private val captionView = view.findViewById<TextView>(R.id.caption)
    private val headerView = view.findViewById<TextView>(R.id.header1)
    private val context = view.context
    /**
     * Holds the value from the last bind; before any bind, applyLineSpacing works with 0.0f.
     */
    private var lineSpacing: Float = 0.0f
    private var allCaps = false
    private var adapter: ElementAdapter? = null
    private val selectionListener = textSelectionListerner

    override fun bindElement(element: Element?, enableAnnotation: Boolean, scaleValue: Float, isFromSenseOfPlace: Boolean, isAllCaps: Boolean, lineSpacing: Float, highlightConfig: HighlightConfig) {
        // Only table elements (view type 1045) are bound
        if(element!!.viewType != 1045) {
            return
        }
        // Set scaling, allCaps and highlight confirguration, then bind
        val table = element as Table
        allCaps = isAllCaps
        this.lineSpacing = lineSpacing
        table.getRows()?.let {
            // The first row entry is cast to Text and becomes the header; an empty row collection
            // makes elementAt(0) throw.
            val text = it.elementAt(0) as Text
            headerView.text = text.text
            applyTextElementStyle(headerView, text)
        }
        table.caption?.let {
            captionView.text = it.text
            applyTextElementStyle(captionView, it)
        }

        // A new adapter is built on every bind, replacing the one from the previous element.
        adapter = ElementAdapter(context, selectionListener, table.getColumns(), isImageAnnotationEnabled).apply { this.setHighlightEnabled(isAllCaps) }
        adapter?.setFontScale(lineSpacing)
        adapter?.setHighlightConfig(highlightConfig)
        // The span count equals the column count, so with 3 columns the grid places 3 adapter
        // items in each row.
        tableRecyclerView.layoutManager = GridLayoutManager(context, table.getColumnCount())
        tableRecyclerView.adapter = adapter
        // Removing earlier decorations stops dividers from stacking up each time a reused holder
        // is bound again.
        while (tableRecyclerView.itemDecorationCount > 0) {
            tableRecyclerView.removeItemDecorationAt(0)
        }
        // A HORIZONTAL divider is drawn between items side by side, which gives the vertical lines
        // between columns.
        val verticalDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        // The assertion throws if the drawable cannot be loaded.
        verticalDecoration.setDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.vertical_divider)}!!)
        tableRecyclerView.addItemDecoration(verticalDecoration)
        // A VERTICAL divider separates items stacked top to bottom, which gives the lines between
        // rows.
        val horizontalDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        horizontalDecoration.setDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.horizontal_divider)}!!)
        tableRecyclerView.addItemDecoration(horizontalDecoration)
    }

    override fun applyLineSpacing() {
        // We need to resize our lineSpacing in the TextViews.
        ViewUtils.scaleLineSpacing(context, headerView, lineSpacing)
        ViewUtils.scaleLineSpacing(context, captionView, lineSpacing)

        // The adapter also gets the stored value, and the full refresh rebinds every visible cell
        // with it.
        adapter?.setFontScale(lineSpacing)
        adapter?.notifyDataSetChanged()
    }

    override fun bindAnnotation(citPageNumber: CitPageNumber?) {}

    override fun showBottomHighlight(socialPost: CITHighlight?) {}

    override fun isSelectable(): Boolean {
        return false
    }

    override fun removeHighlight(highlight: CITHighlight) {}

    override fun clearState() {
    }

    override fun setFilter(highlightText: String) {
    }

    override fun selectElement(selectionColor: Int): HighlightInfo? {
        return null
    }

    override fun hideHighlights() {
    }

    override fun applyCharacterCase() {
        // Set allCaps, then update dataset
        ViewUtils.setAllCapsRecursive(headerView, allCaps)
        ViewUtils.setAllCapsRecursive(captionView, allCaps)

        // The adapter receives the stored flag, and the refresh then rebinds every cell so the
        // change shows.
        adapter?.setHighlightEnabled(allCaps)
        adapter?.notifyDataSetChanged()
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

    override fun addHighlight(highlight: CITHighlight) {}

    override fun showTopHighlight(highlight: CITHighlight?) {}

    companion object {

        /**
         * Inflates into a fresh container and leaves attaching the view to the caller.
         */
        fun create(parent: ViewGroup, textSelectionListener: SelectionActionListener, isImageAnnotationEnabled: Boolean): TableViewHolder {
            val layoutView: FrameLayout = createContainer(parent)
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.table_view_layout, layoutView)
            return TableViewHolder(view, textSelectionListener, isImageAnnotationEnabled)
        }

        fun createAndAttach(parent: ViewGroup, textSelectionListener: SelectionActionListener, isImageAnnotationEnabled: Boolean): TableViewHolder {
            val layoutView: FrameLayout = createContainer(parent)
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.table_view_layout, layoutView)
            // Only this variant adds the inflated view to parent directly.
            parent.addView(view)
            return TableViewHolder(view, textSelectionListener, isImageAnnotationEnabled)
        }
    }
}
