package app.search

import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.SearchChapters
import com.dratetia.ada.search2.model.SearchFilterItem
import io.reactivex.Single as w_2
import search.ui.SearchSection

/**
 * Every call returns a w_2 value rather than a direct result.
 */
interface SearchApi2 {
    /**
     * startIndex and groupSize are passed through as given; filterList may be empty.
     */
    fun search(query: String, groupSize: Int, startIndex: Int, seeAllFilterType: SearchSection, filterList: List<SearchFilterItem>) : w_2<AutoCompleteResponse>
    fun getSearchHistory(size: Int) : w_2<List<String>>
    fun getSearchChapters() : w_2<SearchChapters>
    fun clearSearchHistory2() : w_2<Boolean>
    fun removeHistoryItem(historyItem: String) : w_2<Boolean>
    fun getAutoComplete(query: String) : w_2<List<String>>
}
