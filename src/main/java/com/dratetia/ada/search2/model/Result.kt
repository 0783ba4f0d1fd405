/*
 * Lists the search outcomes as one sealed hierarchy, so a when over Result can be checked to cover
 * every subtype.
 */
package com.dratetia.ada.search2.model

import search.ui.SearchSection

sealed class Result {
    data class Filter(val type: SearchSection) : Result()
    data class Chapters(val chapters: List<SearchFilterItem>) : Result()

    data class AutoSuggestion(
        val query: String,
        val items: List<String>? = null,
        val error: Throwable? = null
    ) : Result()

    /**
     * Unlike the nullable fields beside it, result is required, so a Search still carries a
     * PagedSearchResult when error is set.
     */
    data class Search(
        val query: String,
        val suggestions: List<String>? = null,
        val result: PagedSearchResult,
        val initialFilterResult: PagedSearchResult? = null,
        val error: Throwable? = null
    ) : Result()

    data class EmptyFilter(
        val filterSearchResult: PagedSearchResult?,
        val error: Throwable? = null
    ) : Result()

    data class History(val items: List<String>) : Result()

    data class PersistSearchState(
        val query: String,
        val resultFilters: List<SearchFilterItem>,
        val selectedFilters: List<SearchFilterItem>
    ) : Result()
}
