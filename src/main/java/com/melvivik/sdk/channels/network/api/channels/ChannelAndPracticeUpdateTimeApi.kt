/*
 * Fetches a course's last update time through one Retrofit GET. The id is a URL-encoded path
 * segment, and the call has no auth annotation.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.UpdateTimeResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface ChannelAndPracticeUpdateTimeApi {
    @GET("v1/courses/{channelID}/updatetime")
    suspend fun getLastUpdateTime(@Path("channelID") id: String): UpdateTimeResponse
}
