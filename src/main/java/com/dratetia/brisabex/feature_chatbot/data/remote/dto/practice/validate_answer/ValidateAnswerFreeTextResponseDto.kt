/*
 * Carries the fields of a free-text answer check; toValidateAnswerFreeText copies eight of its
 * eleven fields into the domain model.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

data class ValidateAnswerFreeTextResponseDto(
    val bookId: String,
    val productModel: String,
    val question: Any,
    val quizIntentType: String,
    val quizRefId: String,
    val requestId: String,
    val response: ValidateAnswerResponse,
    val responseId: String,
    val result: ValidateAnswerFreeTextResult,
    val type: String,
    val userAnswer: String
)
