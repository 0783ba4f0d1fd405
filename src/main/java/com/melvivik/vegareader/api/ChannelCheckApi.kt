package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.ChannelCheckResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ChannelCheckApi {
    /**
     * Check nav-xref channel availability
     * @param bookId bookId number. (required)
     * @param channel The channel to be checked
     * @param chapter chapter id
     * @param subChapter sub-chapter id
     * @return [Call]<[ChannelCheckResponse]>
     */
    @GET("/v1/search/byBook/books/{bookId}/channels/{channel}/chapters/{chapter}/sub-chapters/{subChapter}/check")
    @Headers(
        "Content-Type: application/json"
    )
    fun getChannelCheck(
        @Path("bookId") bookId: String,
        @Path("channel") channel: String,
        @Path("chapter") chapter: String,
        @Path("subChapter") subChapter: String
    ): Call<ChannelCheckResponse>
}
