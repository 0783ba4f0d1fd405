package com.melvivik.sdk.channels.base.network.models.channels.search

import com.google.gson.annotations.SerializedName as c_2

data class SearchRequestData(
        @c_2("searchTerms") val searchTerms: List<String>,
        @c_2("tocId") val tocId: String,
        @c_2("categories") val categories: SearchRequestCategories = SearchRequestCategories()
) {
    /**
     * Single-word search: wraps the word in a one-element list and keeps default categories.
     */
    constructor(searchWord: String, tocId: String) : this(listOf(searchWord), tocId)

    data class SearchRequestCategories(
            @c_2("assets") val assets: Assets = Assets(),
            @c_2("topics") val topics: Topics = Topics()
    ) {
        // Defaults ask for the first page (cursor 0) of 30 assets of these four types.
        data class Assets(
                @c_2("cursor") val cursor: Int = 0,
                @c_2("pageSize") val pageSize: Int = 30,
                @c_2("types") val types: List<String> = listOf(
                        "multiple-choice",
                        "simple-questions",
                        "video-stream",
                        "concept"
                )
        )

        // Defaults ask for the first page of 10 topics.
        data class Topics(
                @c_2("cursor") val cursor: Int = 0,
                @c_2("pageSize") val pageSize: Int = 10
        )
    }
}
