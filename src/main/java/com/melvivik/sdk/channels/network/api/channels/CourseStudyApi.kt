/*
 * Loads problem assets either by course topic or by book sub-chapter. Both calls return the same
 * response type and are marked OptAuth.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.evtera.EvteRaProblemAssetsResponse
import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CourseStudyApi {
    @OptAuth
    @GET("v1/courses/{channelId}/topic/{topicId}/problemAssets")
    suspend fun getProblemAssetsByTopic(
        @Path("channelId") channelId: String,
        @Path("topicId") topicId: String
    ): EvteRaProblemAssetsResponse

    /**
     * The sub-chapter name is a path segment, so Retrofit URL-encodes it; a space, for example,
     * becomes %20. The course id travels as a query.
     */
    @OptAuth
    @GET("v1/books/{bookId}/sub-chapters/{subchapterName}/topic-problem-assets")
    suspend fun getProblemAssetsByBook(
        @Path("bookId") bookId: String,
        @Path("subchapterName") subchapterName: String,
        @Query("courseId") courseId: String
    ): EvteRaProblemAssetsResponse
}
