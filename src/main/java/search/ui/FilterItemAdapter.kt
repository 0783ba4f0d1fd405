/*
 * Shows the applied search filters as a list where each row has a label and a remove button.
 * Pressing remove passes that row's SearchFilterItem to FilterSelectionListener.onFilterSelected.
 * After layout, a label cut short with an ellipsis becomes focusable and clickable, and a click
 * opens a FilterTooltipView with the full label just below it. The tooltip is built from the
 * context captured in onCreateViewHolder, so it can only appear after at least one row has been
 * created.
 */
package search.ui

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.setA11yButtonRole
import popup.PopupPositioner

/**
 * Adapter to provide  a view of the filters applied
 */
class FilterItemAdapter(
    private val filters: List<SearchFilterItem>,
    private val filterItemListener: FilterSelectionListener,
    filter: SearchSection
) : RecyclerView.Adapter<FilterItemAdapter.FilterViewHolder>() {

    /**
     * Stored by setBaseContext, which also rebinds every row.
     */
    private var baseContext: Context? = null

    /**
     * Assigned from the parent in each onCreateViewHolder; reading it before the first holder is
     * created throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    inner class FilterViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val labelView: AppCompatTextView = view.findViewById(R.id.filterLabel)
        val removeButton: AppCompatImageView = view.findViewById(R.id.removeItem)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FilterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_search_filter_item, parent, false)
        context = parent.context
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int = filters.size

    fun setBaseContext(value: Context?) {
        baseContext = value
        notifyDataSetChanged()
    }

    /*
     * Return the index of the item in the applied filter list
     * */
    fun indexOfType(resultType: SearchSection): Int {
        // Returns the first matching index; when no filter has that type, or the list is empty, it
        // returns 0.
        filters.forEachIndexed { index, searchFilterItem ->
            if (searchFilterItem.type == resultType) {
                return index
            }
        }
        return 0
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filterItem = filters[position]
        holder.labelView.text = filterItem.label
        // The lambda captures this row's filterItem, so rebinding a recycled holder replaces it
        // with the new item's listener.
        holder.removeButton.setOnClickListener { onRemoveClick(this, filterItem, it) }

        // Resets the typeface on every bind because holders are recycled between rows.
        holder.labelView.typeface = Typeface.DEFAULT

        // Builds the description from the remove word, the filter label and the filter action
        // word, so each button is announced with its own label.
        holder.removeButton.contentDescription = holder.removeButton.resources
            .getString(
                R.string.ally_search_filter_content_description,
                holder.removeButton.context.resources.getString(R.string.ally_search_remove),
                filterItem.label,
                holder.removeButton.context.resources.getString(R.string.search_filter_action)
            )
        holder.removeButton.setA11yButtonRole()
        // Makes the label unfocusable again, since a recycled holder may have been made focusable
        // for an earlier, longer label.
        holder.labelView.isFocusable = false

        // The layout is null when the label has not been laid out yet, and in that case no tooltip
        // check is registered for this bind.
        val layout = holder.labelView.layout
        if (layout != null) {
            val vto = holder.labelView.viewTreeObserver
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes the ellipsis check run once per bind, not
                    // on every later layout pass.
                    holder.labelView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    enableEllipsisTooltip(holder, this@FilterItemAdapter, filterItem)
                }
            })
        }
    }
    /*
    * Add tooltip to show full text when click in the filter view
    * */
    private fun enableEllipsisTooltip(
        holder: FilterViewHolder,
        adapter: FilterItemAdapter,
        filterItem: SearchFilterItem
    ) {
        val layout = holder.labelView.layout
        val lines = layout.lineCount
        if (lines > 0) {
            // Only the last line is checked: a label drawn as "Chapter 1…" has a count above 0 and
            // gets the tooltip, while a label that fits has 0 and does not.
            val ellipsisCount = layout.getEllipsisCount(lines - 1)
            if (ellipsisCount > 0) {
                holder.labelView.isFocusable = true
                holder.labelView.setOnClickListener {
                    showTooltip(adapter, filterItem, it)
                }
            }
        }
    }

    private fun showTooltip(
        adapter: FilterItemAdapter,
        filterItem: SearchFilterItem,
        view: View
    ) {
        // Window coordinates are used, and adding the view height places the popup's top at the
        // label's bottom edge; for example, y = 300 with height 40 shows it at 340.
        val location = view.windowLocation
        FilterTooltipView(adapter.context).apply {
            setLabel(filterItem.label)
            PopupPositioner.showAtLocation(this, location.x, location.y + view.height)
        }
    }

    private fun onRemoveClick(
        adapter: FilterItemAdapter,
        filterItem: SearchFilterItem,
        view: View
    ) {
        adapter.filterItemListener.onFilterSelected(filterItem)
    }

}
