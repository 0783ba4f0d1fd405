/*
 * Turns a stream error into a search result for the same query and page, carrying an empty page
 * and the original throwable as its error.
 */
package com.dratetia.ada.search2.model

internal class PageLoadErrorMapper(private val viewModel: SearchViewModel,
                          private val query: String,
                          private val pageIndex: Int): (Throwable) -> Result.Search {
    override fun invoke(it: Throwable): Result.Search {
        return Result.Search(query,
                result = PagedSearchResult.empty(viewModel.app, query, pageIndex),
                error = it)
    }
}
