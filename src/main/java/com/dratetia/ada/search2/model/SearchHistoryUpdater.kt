/*
 * Replaces the view model's search history with the given list and returns an empty, queryless
 * result.
 */
package com.dratetia.ada.search2.model

internal class SearchHistoryUpdater(private val viewModel: SearchViewModel): (List<String>) -> PagedSearchResult {
    override fun invoke(it: List<String>): PagedSearchResult {
        viewModel.searchHistory.clear()
        viewModel.searchHistory.addAll(it)

        return PagedSearchResult.empty(viewModel.app)
    }

}
