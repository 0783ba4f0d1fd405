/*
 * Declares suspend Retrofit GET endpoints for study assets and a book-search check. Each carries
 * OptAuth, so the annotation interceptor attaches the auth header only for non-anonymous users.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.network.models.channels.SearchByBookResponse
import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * ChannelAPI interface definition
 */
interface StartStudiesApi {

    @OptAuth
    @GET("v1/courses/{channelId}/topics/{topicId}/learn")
    suspend fun getChannelStudyAssets(@Path("channelId") channelId: String, @Path("topicId") topicId: String): JsonElement

    /**
     * Combines two path segments with a courseId query parameter and returns the raw JsonElement
     * for the caller to interpret.
     */
    @OptAuth
    @GET("v1/books/{bookId}/sub-chapters/{subchapterName}/learn")
    suspend fun getBookStudyAssets(
        @Path("bookId") bookId: String, @Path("subchapterName") subchapterName: String,  @Query("courseId") courseId: String
    ): JsonElement

    /**
     * The literal segment first replaces a topic id, so only the channel varies.
     */
    @OptAuth
    @GET("v1/courses/{channelId}/topics/first/learn")
    suspend fun getOtherPopularVideos(@Path("channelId") channelId: String): JsonElement

    /**
     * Retrofit binds arguments to path segments by name, so the argument order differing from the
     * URL order has no effect.
     */
    @OptAuth
    @GET("v1/search/byBook/books/{bookId}/channels/{channelId}/chapters/{chapterName}/sub-chapters/{subChapterName}/check")
    @Suppress("LongParameterList")
    suspend fun searchByBookCheck(
        @Path("channelId") channelId: String, @Path("bookId") bookId: String,
        @Path("chapterName") chapterName: String, @Path("subChapterName") subChapterName: String
    ): SearchByBookResponse
}
