package com.dratetia.brisabex.feature_chatbot.data.remote.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback.FeedbackRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback.FeedbackResponseDto
import com.dratetia.brisabex.network.Result
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Create and update share one path and one body type. Only the verb, POST or PUT, tells the server
 * which is meant, so swapping the two calls changes behaviour.
 */
interface FeedbackApi {

    /**
     * Sends feedback data to the server.
     *
     * @param request The DTO containing the feedback data to be sent to the server.
     * @return A result containing the FeedbackResponseDto, wrapped in a Result type.
     */
    @POST("api/3.0/feedback")
    suspend fun createFeedback(
        @Body request: FeedbackRequestDto
    ): Result<FeedbackResponseDto>

    /**
     * Sends updated feedback data to the server.
     *
     * @param request The DTO containing the feedback data to be sent to the server.
     * @return A result containing the FeedbackResponseDto, wrapped in a Result type.
     */
    @PUT("api/3.0/feedback")
    suspend fun updateFeedback(
        @Body request: FeedbackRequestDto
    ): Result<FeedbackResponseDto>
}
