/*
 * Turns each suggestion string into an AutoSuggestion, passing the string twice and the captured
 * search term between them.
 */
package com.dratetia.ada.search2.ui

import com.dratetia.ada.search2.model.SearchItemModel

internal class AutoSuggestionMapper(private val searchTerm: String) : (String) -> SearchItemModel.AutoSuggestion {
    override fun invoke(key: String): SearchItemModel.AutoSuggestion {
        return SearchItemModel.AutoSuggestion(key, searchTerm, key)
    }
}
