/*
 * Holds one immutable snapshot of the search screen: query, history, suggestions, paged results,
 * the active section filter, result filters and network state. Its only logic picks a result count
 * for the active section.
 */
package com.dratetia.ada.search2.model

import androidx.lifecycle.LiveData
import search.ui.SearchSection
import search.ui.SearchTermType

data class SearchViewState(
    val query: String,
    val suggestionTerm: String,
    val history: List<String>? = null,
    val suggestions: List<String>? = null,
    val result : PagedSearchResult? = null,
    val itemsToShow: List<SearchItemModel> = listOf(),
    val filter: SearchSection = SearchSection.All,
    val scrollToTop: Boolean = true,
    val filterSearchResult : PagedSearchResult? = null,
    val networkState: LiveData<NetworkState>,
    val resultFilters: List<SearchFilterItem> = listOf(),
    val selectedFilters: List<SearchFilterItem> = listOf(),
    val chapters: List<SearchFilterItem> = listOf(),
    val autoSuggestionItemList: List<String>? = null,
    val pageIndex: Int = -1,
    val queryType: SearchTermType? = null
){
    /**
     * With filter All this returns result.visibleCount, and any other section reads countPerType
     * for that section; a null result or missing entry yields 0.
     */
    fun getResultCountForFilter() = (when(filter){
        SearchSection.All -> result?.visibleCount
        else -> result?.countPerType?.get(filter)
    }) ?: 0


}
