/*
 * Maps a fetched page to a search result, replacing it with an empty page plus an error when the
 * shared flags report an offline or network failure.
 */
package com.dratetia.ada.search2.model

import kotlin.jvm.internal.Ref

internal class PageLoadResultMapper(private val offlineError: Ref.BooleanRef,
                           private val viewModel: SearchViewModel,
                           private val query: String,
                           private val pageIndex: Int,
                           private val isNetworkError: Ref.BooleanRef): (PagedSearchResult) -> Result.Search {
    override fun invoke(it: PagedSearchResult): Result.Search {
        // Offline is checked first, so when both flags are set the error message is the offline
        // one and the network flag is never consulted.
        return if (offlineError.element) {
            val e = Throwable("Offline Exception")
            Result.Search(query,
                    result = PagedSearchResult.empty(viewModel.app, query, pageIndex),
                    error = e)
        } else if (isNetworkError.element){
            val e = Throwable("error")
            Result.Search(query,
                    result = PagedSearchResult.empty(viewModel.app, query, pageIndex),
                    error = e)
        } else {
            Result.Search(query = query, result = it)
        }
    }
}
