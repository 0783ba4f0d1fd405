package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.network.api.annotations.auth.OptAuth
import retrofit2.http.GET
import retrofit2.http.Path

interface BrisaBexApi {
    /**
     * The questions learners ask the AI tutor most often in a channel, as plain strings.
     */
    @OptAuth
    @GET("v1/courses/{channel_id}/brisabex/popular-questions")
    suspend fun getPopularQuestions(
        @Path("channel_id") channelId: String
    ): List<String>
}
