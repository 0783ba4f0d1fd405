/*
 * Converts an autocomplete response into a paged search result. As a side effect, it copies the
 * response's network and offline error flags into refs that are shared with later stages of the
 * same request.
 */
package com.dratetia.ada.search2.model

import kotlin.jvm.internal.Ref

internal class AutoCompleteToPagedResult(private val isNetworkError: Ref.BooleanRef,
                                private val offlineError: Ref.BooleanRef,
                                private val viewModel: SearchViewModel,
                                private val query: String,
                                private val pageIndex: Int): (AutoCompleteResponse) -> PagedSearchResult {
    override fun invoke(it: AutoCompleteResponse): PagedSearchResult {
        isNetworkError.element = it.networkerror
        offlineError.element = it.offlineError
        return it.toPagedResult(viewModel.app, query, pageIndex)
    }

}
