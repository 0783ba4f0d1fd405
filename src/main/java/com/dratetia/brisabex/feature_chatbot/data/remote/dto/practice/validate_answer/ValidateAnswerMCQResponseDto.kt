/*
 * Carries the server's verdict on one multiple-choice answer: ids, the user's answer, a nested
 * reply and the mcq result, with question typed Any.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

data class ValidateAnswerMCQResponseDto(
    val bookId: String,
    val productModel: String,
    val question: Any,
    val quizIntentType: String,
    val quizRefId: String,
    val requestId: String,
    val response: ValidateAnswerResponse,
    val responseId: String,
    val result: ValidateAnswerMCQResult,
    val type: String,
    val userAnswer: String,
    val isNotValidAIResponse: Boolean
)
