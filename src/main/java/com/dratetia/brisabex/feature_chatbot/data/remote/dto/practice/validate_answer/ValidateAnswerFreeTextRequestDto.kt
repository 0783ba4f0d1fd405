/*
 * Groups the inputs for checking a free-text answer into one immutable data class whose fields are
 * all nullable.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair

/**
 * Only question, questionId and context have defaults; the other five must be passed, though null
 * is allowed.
 */
data class ValidateAnswerFreeTextRequestDto(
    val bookId: String?,
    val option: String?,
    val productModel: String?,
    val question: String? = null,
    val quizRefId: String?,
    val userAnswer: String?,
    val questionId: String? = null,
    val context: List<KeyValuePair>? = null,
)
