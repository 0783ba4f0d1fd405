/*
 * Holds one checkable filter row backed by a SearchFilterDropdownItemView. During bind the holder
 * registers itself as that view's CheckedChangeListener. Every check change the view reports then
 * passes through onCheckedChanged, which forwards it first to the adapter's lambda and then to the
 * optional listener object.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem

class FilterItemViewHolder(
    view: View,
    private val onItemStateChanged: ((SearchFilterItem, Boolean) -> Unit)?,
    private val listener: SearchFilterDropdownItemView.CheckedChangeListener?
) :
    RecyclerView.ViewHolder(
        view
    ),
    SearchFilterDropdownItemView.CheckedChangeListener {

    private var item: SearchFilterItem? = null

    companion object {

        fun create(
            parent: ViewGroup,
            stateChangeListener: ((SearchFilterItem, Boolean) -> Unit)?,
            listener: SearchFilterDropdownItemView.CheckedChangeListener?
        ): FilterItemViewHolder {

            // The cast throws a ClassCastException if the layout root is not a
            // SearchFilterDropdownItemView, and bind repeats the same cast on itemView.
            val view =
                LayoutInflater.from(
                    parent.context
                ).inflate(
                    R.layout.view_search_drop_down_filter_item,
                    parent,
                    false
                )
                        as SearchFilterDropdownItemView

            return FilterItemViewHolder(
                view,
                stateChangeListener,
                listener
            )
        }
    }

    override fun onCheckedChanged(
        item: SearchFilterItem,
        isChecked: Boolean
    ) {
        // Both receivers may be null; with neither set, the change goes nowhere, and with both set
        // the lambda runs first.
        onItemStateChanged?.invoke(
            item,
            isChecked
        )

        listener?.onCheckedChanged(
            item,
            isChecked
        )
    }

    /**
     * The adapter computes the enabled and checked values; this method only hands them to the view
     * together with the item and the optional themed context.
     */
    fun bind(
        item: SearchFilterItem,
        enableFilterItem: Boolean,
        isChecked: Boolean,
        contextThemeWrapper: Context?
    ) {
        this.item =
            item
        (itemView as SearchFilterDropdownItemView)
            .let {
                // The listener is set before it.bind, so a change the view reports while binding
                // already reaches this holder.
                it.listener = this
                it.bind(
                    item,
                    enableFilterItem,
                    isChecked,
                    contextThemeWrapper
                )
            }
    }
}
