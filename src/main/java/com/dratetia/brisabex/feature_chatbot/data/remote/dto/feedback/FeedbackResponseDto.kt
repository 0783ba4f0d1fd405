/*
 * Five string fields that describe one feedback response, all declared non-nullable.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback

data class FeedbackResponseDto(
    val bookId: String,
    val feedbackId: String,
    val message: String,
    val requestId: String,
    val responseId: String
)
