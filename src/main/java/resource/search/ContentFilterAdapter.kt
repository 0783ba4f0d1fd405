/*
 * Shows a list of filter models as toggleable rows and keeps the selection on the models
 * themselves. Each row's holder gets a callback that flips the tapped model's isSelected flag,
 * reports the new selected count to the registered listener, and redraws the whole list.
 * clearSelection and setFilters also redraw every row.
 */
package resource.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resource.list.FilterItemViewHolder
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceFilterModel

class ContentFilterAdapter(
    private val context: Context,
    dataList: List<ResourceFilterModel>
) : RecyclerView.Adapter<FilterItemViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so flag changes made here show on the same model
     * objects the caller holds.
     */
    internal var filters = dataList
    private var onSelectionChanged: ((Int) -> Unit)? = null

    private fun toggleSelection(position: Int) {
        if (filters[position].isSelected)
            filters[position].isSelected = false
        else
            filters[position].isSelected = true

        // Counts after the flip: with one of three filters selected, tapping an unselected one
        // sends 2.
        onSelectionChanged?.invoke(filters.filter { it.isSelected }.count())

        notifyDataSetChanged()
    }

    /**
     * Resets every flag without calling the selection listener.
     */
    fun clearSelection() {
        for (f in filters) {
            f.isSelected = false
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = filters.size

    fun getFilters(): List<ResourceFilterModel> = filters

    fun setFilters(dataList: List<ResourceFilterModel>) {
        filters = dataList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FilterItemViewHolder, position: Int) {
        holder.bind(filters[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_content_filter, parent, false)
        return FilterItemViewHolder(context, view) {
            toggleSelection(it)
        }
    }

    fun setOnSelectionChangedListener(listener: ((Int) -> Unit)) {
        this.onSelectionChanged = listener
    }
}
