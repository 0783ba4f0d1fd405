package com.melvivik.vegareader.model.search

/**
 * The v3/v4 content search's answer: the total hit count and, for each hit, the page it is on
 * (source) and the parts of the page that matched the query (matchedFields).
 */
data class SearchV3Response(
    val count: Int = 0,
    val searchResults: List<SearchResult>? = null
) {
    data class SearchResult(
        val source: Source,
        val matchedFields: MatchedFields
    )

    data class Source(
        val content: String? = null,
        val pageTitle: String? = null,
        val pageUrn: String? = null,
        val type: String? = null
    )

    data class MatchedFields(
        val content: String? = null,
        val pageTitle: String? = null
    )
}
