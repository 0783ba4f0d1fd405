package com.dratetia.brisabex.feature_chatbot.data.remote.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.HigherOrderSuggestionsDetailsDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.HigherOrderSuggestionsRequestDto
import com.dratetia.brisabex.network.Result
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The body is always required. A null threadId drops the Thread-Id header rather than sending an
 * empty one.
 */
interface HigherOrderSuggestionsApi {
    
    /**
     * Fetches detailed explanations and suggestions based on the provided request data.
     *
     * @param request The request data for retrieving higher-order suggestions.
     * @param threadId The unique identifier for the thread to associate the suggestions with.
     * @return A result wrapping the `HigherOrderSuggestionsDetailsDto`, which contains detailed explanations and suggestions.
     */
    @POST("api/2.0/explain-suggestions")
    suspend fun fetchHigherOrderSuggestions(
        @Body request: HigherOrderSuggestionsRequestDto,
        @Header("Thread-Id") threadId: String?
    ): Result<HigherOrderSuggestionsDetailsDto>
}
