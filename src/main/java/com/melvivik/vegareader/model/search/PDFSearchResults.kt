/*
 * Top-level result: a non-null count, plus nullable request id, grouped results and word hits.
 */
package com.melvivik.vegareader.model.search

data class PDFSearchResults(
    val count: Int,
    val requestId: String?,
    val searchResults: List<SearchResults>?,
    val wordHits: List<String>?
)
