/*
 * Holds one expandable row of the filter dropdown, backed by a SearchFilterDropdownExpandItemView.
 * create inflates and casts the row view, and bind pushes the selected chapter count and the item
 * into that view and installs a click handler. A click reaches the callback only when the row was
 * bound as enabled.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem

class ExpandItemViewHolder(
    view: View,
    private val onItemClickListener: ((SearchFilterItem) -> Unit)?
) :
    RecyclerView.ViewHolder(
        view
    ) {

    private var item: SearchFilterItem? = null

    companion object {

        fun create(
            parent: ViewGroup,
            onItemClickListener: ((SearchFilterItem) -> Unit)?
        ): ExpandItemViewHolder {

            // The cast throws a ClassCastException if the layout root is not a
            // SearchFilterDropdownExpandItemView, and bind repeats the same cast on itemView.
            val view =
                LayoutInflater.from(
                    parent.context
                ).inflate(
                    R.layout.view_search_drop_down_filter_expandable_item,
                    parent,
                    false
                )
                        as SearchFilterDropdownExpandItemView

            return ExpandItemViewHolder(
                view,
                onItemClickListener
            )
        }
    }

    private fun handleItemClick(enableFilterItem: Boolean, holder: ExpandItemViewHolder, item: SearchFilterItem, it: View?) {
        // A disabled row still receives clicks, but they stop here, so the callback never gets an
        // item from a disabled row.
        if (enableFilterItem) {
            holder.onItemClickListener?.invoke(item)
        }
    }

    fun bind(
        item: SearchFilterItem,
        enableFilterItem: Boolean,
        selectedChapterCount: Int,
        contextThemeWrapper: Context?
    ) {
        this.item =
            item

        val view =
            itemView as SearchFilterDropdownExpandItemView

        // This is assigned before view.bind runs, so anything that call reads from selectedCount
        // is already the current count.
        view.selectedCount =
            selectedChapterCount

        // The listener is replaced on every bind and captures this bind's item and enabled flag,
        // so a recycled holder never reports its previous item.
        itemView.setOnClickListener {
            handleItemClick(enableFilterItem, this, item, it)
        }

        view.bind(
            item,
            enableFilterItem,
            contextThemeWrapper
        )
    }

}
