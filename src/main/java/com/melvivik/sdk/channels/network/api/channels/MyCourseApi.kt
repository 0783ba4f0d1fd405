/*
 * Fetches a course's recommendation layout and four recommendation lists. Each is a GET under
 * v1/recommendations/, with the list kind followed by courses/{channel_id}, and each is marked
 * OptAuth. Only getLayout omits the tocId query.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.mycourse.AssetResponse
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.MyCourseRecommendationsResponse
import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface MyCourseApi {
    @OptAuth
    @GET(
        "v1/recommendations/layout/courses/{channel_id}"
    )
    /**
     * Returns plain strings rather than assets, and the caller interprets them.
     */
    suspend fun getLayout(
        @Path("channel_id") channelId: String
    ): List<String>

    @OptAuth
    @GET(
        "v1/recommendations/startWith/courses/{channel_id}"
    )
    suspend fun getStartWith(
        @Path("channel_id") channelId: String,
        @Query("tocId") tocId: String
    ): List<AssetResponse>

    @OptAuth
    @GET(
        ("v1/recommendations/recentAssets/courses/{channel_id}")
    )
    /**
     * Reads the same path that setViewed in the channels API posts to.
     */
    suspend fun getRecentAssets(
        @Path("channel_id") channelId: String,
        @Query("tocId") tocId: String
    ): List<AssetResponse>

    @OptAuth
    @GET(
        "v1/recommendations/popularTopics/courses/{channel_id}"
    )
    suspend fun getPopularTopics(
        @Path("channel_id") channelId: String,
        @Query("tocId") tocId: String
    ): List<AssetResponse>

    @OptAuth
    @GET(
        "v1/recommendations/userTopics/courses/{channel_id}"
    )
    /**
     * Unlike the other lists, this returns a wrapper response rather than a List of AssetResponse.
     */
    suspend fun getUserTopics(
        @Path("channel_id") channelId: String,
        @Query("tocId") tocId: String
    ): MyCourseRecommendationsResponse
}
