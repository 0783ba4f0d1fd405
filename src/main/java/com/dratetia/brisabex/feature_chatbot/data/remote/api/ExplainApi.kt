package com.dratetia.brisabex.feature_chatbot.data.remote.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ExplainDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.GenerateExplainRequestDto
import com.dratetia.brisabex.network.Result
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface ExplainApi {
    
    /**
     * Generates a chat response based on user input.
     *
     * @param url The endpoint URL for the request, provided dynamically.
     * @param isStream Flag indicating whether the response should be streamed.
     * @param summaryExplain Flag indicating whether the summary explain is activated or not.
     * @param request The main request DTO containing the prompt and configuration details.
     * @param isNewThread Whether a new thread is being started.
     * @param threadId Existing thread ID, if any.
     * @param audioIntent Optional header to flag audio-related intent.
     * @return A result containing the ExplainDto, wrapped in a Result type.
     */
    @POST
    suspend fun generateChat(
        @Url url: String,
        @Header("isstream") isStream: Boolean?,
        @Header("summaryexplain") summaryExplain: Boolean?,
        @Body request: GenerateExplainRequestDto,
        @Header("New-Thread") isNewThread: Boolean?,
        @Header("Thread-Id") threadId: String?,
        @Header("audio_intent") audioIntent: Boolean?
    ): Result<ExplainDto>
}
