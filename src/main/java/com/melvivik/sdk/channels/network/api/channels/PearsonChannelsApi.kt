/*
 * Retrofit interface for course-level data. It covers the course list, per-chapter asset metadata
 * and user stats, learner lists and registration, asset voting, search, viewed-asset tracking, and
 * enrollment data. Calls are marked Auth, marked OptAuth or left unmarked. Some pairs share a URL
 * and differ only by HTTP method, such as the active-users GET and POST.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.models.channels.dto.UserIdDto
import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.network.models.channels.AssetUserDataStatsPayloadResponse
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetStatsResponse
import com.melvivik.sdk.channels.base.network.models.channels.channel.ChannelStatisticsResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataRequestDto
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataRequestResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchRequestData
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchResponse
import com.melvivik.sdk.channels.network.api.annotations.auth.Auth
import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PearsonChannelsApi {
    @OptAuth
    @GET("v1/courses")
    suspend fun getChannels(): JsonElement

    /**
     * Has no auth annotation, while the user-data call for the same chapter is marked Auth.
     */
    @GET("v1/courses/{channel_id}/chapters/{chapter_id}/assets/metadata")
    suspend fun getChannelAssetsStats(
        @Path("channel_id") channelId: String,
        @Path("chapter_id") chapterId: String,
        @Query("tocId") tocId: String
    ): List<ChannelAssetStatsResponse>

    /**
     * Uses the same path as getAssetsInfo in the completion API, but parses the reply into a typed
     * response.
     */
    @Auth
    @GET("v1/courses/{channel_id}/chapters/{chapter_id}/userdata")
    suspend fun getAssetUserDataStats(
        @Path("channel_id") channelId: String,
        @Path("chapter_id") chapterId: String,
        @Query("tocId") tocId: String
    ): AssetUserDataStatsPayloadResponse

    @GET("v1/courses/{channel_id}/stats")
    suspend fun getChannelStatistics(
        @Path("channel_id") channelId: String
    ): ChannelStatisticsResponse

    @GET("v1/courses/{channel_id}/users/active")
    suspend fun getChannelLearners(
        @Path("channel_id") channelId: String
    ): JsonElement

    /**
     * Posts to the URL that getChannelLearners reads with GET, sending the user id as the body.
     */
    @Auth
    @POST("v1/courses/{channel_id}/users/active")
    suspend fun registerAsActiveLearner(
        @Path("channel_id") channelId: String,
        @Body userId: UserIdDto
    )

    /**
     * rank is written into the path as a decimal, so 1 gives .../rank/1. The reply has the same
     * type as each entry of the metadata list.
     */
    @Auth
    @PUT("v1/courses/{channel_id}/assets/{asset_id}/rank/{rank}")
    suspend fun voteAsset(
        @Path("channel_id") channelId: String,
        @Path("asset_id") assetId: String,
        @Path("rank") rank: Int
    ): ChannelAssetStatsResponse

    /**
     * Search is a POST that sends its request as a serialized body, not as query parameters.
     */
    @OptAuth
    @POST("v1/search/{channelId}")
    suspend fun searchInChannel(
        @Path("channelId") channelId: String,
        @Body request: SearchRequestData
    ): SearchResponse

    /**
     * Posts to the recentAssets path that the recommendations API reads, with tocId as a query.
     */
    @Auth
    @POST("v1/recommendations/recentAssets/courses/{channel_id}")
    suspend fun setViewed(
        @Path("channel_id") channelId: String,
        @Query("tocId") tocId: String,
        @Body request: AssetViewedRequestDto
    )

    /**
     * Reads enrollment data from v2, while postEnrollmentData writes through v1.
     */
    @OptAuth
    @GET("v2/courses/{channel_id}/enrollmentData")
    suspend fun getEnrollmentData(
        @Path("channel_id") channelId: String
    ): EnrollmentDataResponse

    @OptAuth
    @POST("v1/courses/{channel_id}/enrollmentData")
    suspend fun postEnrollmentData(
        @Path("channel_id") channelId: String,
        @Body request: EnrollmentDataRequestDto
    ): EnrollmentDataRequestResponse
}
