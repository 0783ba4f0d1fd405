/*
 * Fields for validating an MCQ answer; option, productModel and userAnswer have no defaults, so
 * callers must pass them, even as null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair

data class ValidateAnswerMCQRequestDto(
    val bookId: String? = null,
    val option: String?,
    val productModel: String?,
    val question: ValidateAnswerQuestion? = null,
    val quizRefId: String? = null,
    val userAnswer: String?,
    val context: List<KeyValuePair>? = null
)
