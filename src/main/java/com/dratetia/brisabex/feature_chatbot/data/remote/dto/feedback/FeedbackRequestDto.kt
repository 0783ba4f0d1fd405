package com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback

/**
 * The body of a feedback create (POST) or update (PUT) on an AI answer.
 */
data class FeedbackRequestDto(
    val bookId: String,
    val requestId: String,
    val responseId: String,
    val feedbackId: String? = null,
    val feedbackType: String? = null,
    val comment: String? = null,
    val reasons: List<String>? = null
)
