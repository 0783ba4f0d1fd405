/*
 * Decides whether a section header in the filter dropdown is enabled and passes that decision to a
 * SearchFilterDropdownHeaderItemView. bind scans the current result filters for any section type
 * in the book, notebook or study group. It then picks a group by comparing the header label with
 * localized string resources. A selected chapter can block the notebook and study headers but
 * never the book header. A header whose label matches none of the three groups stays disabled.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import search.ui.SearchSection

class HeaderItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(
        itemView
    ) {

    companion object {

        fun create(
            parent: ViewGroup
        ): HeaderItemViewHolder {
            val view =
                LayoutInflater.from(
                    parent.context
                ).inflate(
                    R.layout.view_search_drop_down_filter_header_item,
                    parent,
                    false
                )
                        as SearchFilterDropdownHeaderItemView
            return HeaderItemViewHolder(
                view
            )
        }
    }

    fun bind(
        resultFilter: List<SearchFilterItem>,
        filterItem: SearchFilterItem,
        selectedChaptersCount: Int,
        contextThemeWrapper: Context?
    ) {
        // This is true when at least one result falls in a book-type section; with an empty result
        // list all three flags are false and every header is disabled.
        val enableBook =
            resultFilter.any {
                it.type == SearchSection.Content
                        || it.type == SearchSection.Page
                        || it.type == SearchSection.Glossary
                        || it.type == SearchSection.Figure
                        || it.type == SearchSection.Video
                        || it.type == SearchSection.Interactive
                        || it.type == SearchSection.Chapter
            }

        val enableNotebook =
            resultFilter.any {
                it.type == SearchSection.Note
            }

        val enableStudyStack =
            resultFilter.any {
                it.type == SearchSection.FlashCard
            }

        var enableItem = false

        // Headers with viewType 3 or type Content are never blocked by a chapter selection.
        val isExpandable =
            filterItem.viewType == 3 || filterItem.type == SearchSection.Content

        // Notebook and study sections stay disabled while chapters are selected
        val enableChapter =
            isExpandable || selectedChaptersCount <= 0

        // The label is compared with resources from the row's own context, so it must equal the
        // localized string exactly; a label that matches no branch leaves enableItem false.
        filterItem.label.let {
            when (it) {
                itemView.context.resources.getString(R.string.search_result_section_book) -> {
                    // The book header depends only on the results and ignores selected chapters.
                    enableItem = enableBook
                }

                itemView.context.resources.getString(R.string.search_result_section_notebook) -> {
                    enableItem =
                        if (enableChapter) {
                            enableNotebook
                        } else {
                            false
                        }
                }

                itemView.context.resources.getString(R.string.search_result_section_study) -> {
                    // Example: with two chapters selected and a non-expandable study header,
                    // enableChapter is false, so the header stays disabled even when the results
                    // contain a FlashCard.
                    enableItem =
                        if (enableChapter) {
                            enableStudyStack
                        } else {
                            false
                        }
                }
            }
        }

        val view =
            itemView as SearchFilterDropdownHeaderItemView

        // contextThemeWrapper may be null and is passed on unchanged.
        view.bindHeader(
            filterItem.label,
            enableItem,
            contextThemeWrapper
        )
    }
}
