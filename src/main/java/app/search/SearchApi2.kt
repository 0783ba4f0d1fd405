/*
 * Search contract covering a filtered, paged search plus search history, chapter listing and
 * autocomplete, each delivered as a one-shot RxJava result.
 */
package app.search

import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.SearchChapters
import com.dratetia.ada.search2.model.SearchFilterItem
import io.reactivex.Single
import search.ui.SearchSection

/**
 * Every call returns a Single value rather than a direct result.
 */
interface SearchApi2 {
    /**
     * Takes all paging and filter inputs in one call, and implementations decide how startIndex
     * and groupSize are applied.
     */
    fun search(query: String, groupSize: Int, startIndex: Int, seeAllFilterType: SearchSection, filterList: List<SearchFilterItem>) : Single<AutoCompleteResponse>
    fun getSearchHistory(size: Int) : Single<List<String>>
    fun getSearchChapters() : Single<SearchChapters>
    fun clearSearchHistory2() : Single<Boolean>
    fun removeHistoryItem(historyItem: String) : Single<Boolean>
    fun getAutoComplete(query: String) : Single<List<String>>
}
