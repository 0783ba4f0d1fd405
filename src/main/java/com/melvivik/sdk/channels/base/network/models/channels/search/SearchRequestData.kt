/*
 * Request body for a search, serialized by Gson, carrying the search terms, a tocId and
 * per-category paging. Unless overridden, assets are paged 30 at a time from cursor 0 and limited
 * to four asset types, and topics are paged 10 at a time from cursor 0.
 */
package com.melvivik.sdk.channels.base.network.models.channels.search

import com.google.gson.annotations.SerializedName

data class SearchRequestData(
        @SerializedName("searchTerms") val searchTerms: List<String>,
        @SerializedName("tocId") val tocId: String,
        @SerializedName("categories") val categories: SearchRequestCategories = SearchRequestCategories()
) {
    /**
     * Wraps one word as a single-term list and keeps all category defaults, e.g. ("x", "t") sends
     * searchTerms ["x"] with those page sizes.
     */
    constructor(searchWord: String, tocId: String) : this(listOf(searchWord), tocId)

    data class SearchRequestCategories(
            @SerializedName("assets") val assets: Assets = Assets(),
            @SerializedName("topics") val topics: Topics = Topics()
    ) {
        data class Assets(
                @SerializedName("cursor") val cursor: Int = 0,
                @SerializedName("pageSize") val pageSize: Int = 30,
                @SerializedName("types") val types: List<String> = listOf(
                        "multiple-choice",
                        "simple-questions",
                        "video-stream",
                        "concept"
                )
        )

        data class Topics(
                @SerializedName("cursor") val cursor: Int = 0,
                @SerializedName("pageSize") val pageSize: Int = 10
        )
    }
}
