/*
 * Fetches a solution response for one asset from a path ending in ai-explanation.json. The path
 * has no v1 prefix, and the call is a single OptAuth Retrofit GET.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.network.models.channels.MCQSolutionResponse
import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import retrofit2.http.GET
import retrofit2.http.Path

internal interface PracticeApi {
    @OptAuth
    @GET("courses/{channelId}/assets/{assetId}/ai-explanation.json")
    suspend fun getMSQTextSolution(@Path("channelId") channelId: String, @Path("assetId") assetId: String): MCQSolutionResponse
}
