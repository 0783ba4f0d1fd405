/*
 * Fetches a course and its problem assets as raw JSON trees through two Retrofit GETs, neither of
 * which has an auth annotation.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.network.api.annotations.cache.MaxAge
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PearsonCdnApi {
    /**
     * Kotlin fills in the default, so a bare call sends mobile=true.
     */
    @GET("v1/courses/{channel_id}")
    suspend fun getChannel(
        @Path("channel_id") channelId: String,
        @Query("mobile") isMobile: Boolean = true
    ): JsonElement

    /**
     * Carries MaxAge with zero seconds, which getChannel lacks.
     */
    @MaxAge(seconds = 0)
    @GET("v1/courses/{channel_id}/problemAssets")
    suspend fun getProblemAssets(
        @Path("channel_id") channelId: String
    ): JsonElement
}
