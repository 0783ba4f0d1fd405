/*
 * Lists the actions the search screen reacts to; because Event is sealed, a when over it can cover
 * every case without an else branch.
 */
package com.dratetia.ada.search2.model

import search.ui.SearchSection

sealed class Event {
    object EmptyScreenFilter : Event()
    data class FilterChange(val type: SearchSection) : Event()
    data class EmptyFilterChange(val query: String, val type: SearchSection) : Event()
    data class PageLoad(val request: PageLoadRequest) : Event()
    /**
     * Keeps the filters offered by the results separate from the ones the user selected.
     */
    data class PersistSearchState(val query: String, val resultFilters: List<SearchFilterItem>, val selectedFilters: List<SearchFilterItem>) : Event()
    data class AutoSuggestion(val query: String) : Event()
    data class QueryChange(val query: String) : Event()
    data class ClearItemHistory(val historyItem: String) : Event()
    object FetchChapters : Event()
    object FetchHistory : Event()
    object ClearHistory : Event()
}
