/*
 * Holds a search history reply: a request id, a count starting at 0, and a nullable list of
 * SearchResults.
 */
package com.melvivik.vegareader.sync.model

class SearchHistoryResponse {
    var requestId: String? = ""
    var count: Int = 0
    var searchResults: MutableList<SearchResults>? = null
}
