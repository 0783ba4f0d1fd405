package com.dratetia.brisabex.feature_chatbot.data.remote.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo.ExplainChannelVideoDto
import com.dratetia.brisabex.network.Result
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ExplainChannelVideoApi {
    
    /**
     * Fetches AI-generated video content from the specified channel endpoint.
     *
     * @param url The endpoint URL for the request, provided dynamically.
     * @param query The query parameter used to fetch the AI channel video.
     * @return A result containing the ExplainChannelVideoDto, wrapped in a Result type.
     */
    @GET
    suspend fun fetchAiChannelVideo(
        @Url url: String,
        @Query("q") query: String
    ): Result<ExplainChannelVideoDto>
}
