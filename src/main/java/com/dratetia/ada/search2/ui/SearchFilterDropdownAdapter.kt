/*
 * Feeds the filter dropdown through ListAdapter diffing and picks a holder from each item's
 * viewType: 0 makes a header, 2 makes an expandable row, and any other value makes a checkable
 * filter row. Besides the displayed list, the adapter keeps the result filters, the selected
 * filters, the selected-chapter count and the listeners, and onBindViewHolder combines these into
 * each row's enabled and checked state. Listeners should be set before rows are created, because
 * onCreateViewHolder copies the current values into each new holder. setSelectedFilters and
 * setSelectedChapterCount only store state, which takes effect on the next bind.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.model.SearchFilterItem
import search.ui.SearchSection

class SearchFilterDropdownAdapter :
    ListAdapter<SearchFilterItem, RecyclerView.ViewHolder>(diffCallback) {

    private var allFilters: List<SearchFilterItem> = mutableListOf()

    /**
     * Filters present in the current search results; a row is enabled only if its section type
     * appears here.
     */
    private var resultFilters: List<SearchFilterItem> = mutableListOf()

    /**
     * The current selection decides each row's checked state and whether expandable rows are
     * enabled.
     */
    private var selectedFilters: List<SearchFilterItem> = emptyList()

    private var onItemStateChanged: ((SearchFilterItem, Boolean) -> Unit)? =
        null

    private var onItemClickListener: ((SearchFilterItem) -> Unit)? = null

    private var context: Context? = null

    private var stateChangeListener: SearchFilterDropdownItemView.CheckedChangeListener? =
        null

    /**
     * Counts selected filters with a non-empty chapterId; submitFilters recomputes it and
     * setSelectedChapterCount overwrites it.
     */
    private var selectedChapterCount: Int = 0

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<SearchFilterItem>() {
            override fun areContentsTheSame(
                oldItem: SearchFilterItem,
                newItem: SearchFilterItem
            ): Boolean {
                // Only type, selection and viewType are compared, so a change to any other field
                // does not trigger a rebind through the diff.
                return oldItem.type == newItem.type
                        && oldItem.isSelected == newItem.isSelected
                        && oldItem.viewType == newItem.viewType
            }

            override fun areItemsTheSame(
                oldItem: SearchFilterItem,
                newItem: SearchFilterItem
            ): Boolean {
                // chapterId is also compared, so chapter entries that share a type count as
                // separate rows.
                return oldItem.type == newItem.type
                        && oldItem.isSelected == newItem.isSelected
                        && oldItem.viewType == newItem.viewType
                        && oldItem.chapterId == newItem.chapterId
            }
        }
    }

    override fun getItemId(
        position: Int
    ): Long {
        return getItem(
            position
        ).hashCode().toLong()
    }

    override fun getItemViewType(
        position: Int
    ): Int {
        val item =
            getItem(
                position
            )
        // The returned viewType is the key that onCreateViewHolder switches on.
        return item.viewType
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is HeaderItemViewHolder -> {
                holder.bind(
                    resultFilters,
                    getItem(
                        position
                    ),
                    selectedChapterCount,
                    context
                )
            }

            is ExpandItemViewHolder -> {
                // Chapters can only be expanded while no non-chapter, non-content filter is selected
                val isAnySubjectSelected = selectedFilters.any {
                    it.viewType != 3 &&
                    it.type != SearchSection.Content
                }
                val enableFilterItem = !isAnySubjectSelected
                val item = getItem(position)
                holder.bind(
                    item,
                    enableFilterItem,
                    selectedChapterCount,
                    context
                )
            }

            is FilterItemViewHolder -> {
                val item =
                    getItem(
                        position
                    )
                // Example: a Note row is enabled only if some result filter has type Note.
                val enableFilterItem =
                    resultFilters.any {
                        it.type == item.type
                    }
                // Chapter entries are matched by chapter id, all others by section type
                val isChecked =
                    if (item.chapterId.isNotEmpty() && item.type == null) {
                        selectedFilters.any {
                            it.chapterId == item.chapterId
                        }
                    } else {
                        selectedFilters.any {
                            it.type == item.type
                        }
                    }
                // Example: for a Note row with matching results and selectedChapterCount 1,
                // enableChapter is false; a Content row in the same state stays enabled.
                val enableChapter =
                    if (item.viewType == 3 || item.type == SearchSection.Content) {
                        enableFilterItem
                    } else {
                        enableFilterItem && selectedChapterCount <= 0
                    }

                holder.bind(
                    item,
                    enableChapter,
                    isChecked,
                    context
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any viewType other than 0 and 2, including 3, builds a checkable filter row.
        return when (viewType) {
            0 -> {
                HeaderItemViewHolder.create(
                    parent
                )
            }

            2 -> {
                ExpandItemViewHolder.create(
                    parent,
                    onItemClickListener
                )
            }

            else -> {
                FilterItemViewHolder.create(
                    parent,
                    onItemStateChanged,
                    stateChangeListener
                )
            }
        }
    }


    fun setContext(
        context: Context?
    ) {
        this.context = context
        // Every row is rebound because each holder receives the context only in bind.
        notifyDataSetChanged()
    }


    fun setStateChangeListener(
        stateChangeListener: SearchFilterDropdownItemView.CheckedChangeListener?
    ) {
        // Only holders created after this call receive the new listener, and the same holds for
        // setOnItemClickListener.
        this.stateChangeListener =
            stateChangeListener
    }

    fun setOnItemClickListener(
        onItemClickListener: ((SearchFilterItem) -> Unit)?
    ) {
        this.onItemClickListener =
            onItemClickListener
    }


    fun setSelectedChapterCount(
        count: Int
    ) {
        // Nothing is notified here, so visible rows keep their old enabled state until they are
        // rebound.
        selectedChapterCount =
            count
    }

    fun setSelectedFilters(
        selectedFilters: List<SearchFilterItem>
    ) {
        this.selectedFilters =
            selectedFilters
    }

    fun submitFilters(
        allFilters: List<SearchFilterItem>,
        resultFilters: List<SearchFilterItem>,
        selectedFilters: List<SearchFilterItem>
    ) {
        this.allFilters =
            allFilters
        this.resultFilters =
            resultFilters
        this.selectedFilters = selectedFilters
        // Example: selecting two chapter entries and one Note filter gives a count of 2.
        selectedChapterCount = selectedFilters.filter {
            it.chapterId.isNotEmpty()
        }.size
        // The fields are assigned before submitList, so rows bound from this diff read the new
        // result and selection state. The diff does not see that state, so every row is rebound
        // once the list is in place.
        submitList(
            this.allFilters
        ) { notifyDataSetChanged() }
    }
}
