/*
 * Holds nullable parameters for requesting a next question.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair

/**
 * indexId, option and productModel have no defaults, so every caller must pass them, if only as
 * null.
 */
data class FetchNextQuestionRequestDto(
    val bookId: String? = null,
    val indexId: String?,
    val option: String?,
    val productModel: String?,
    val quizRefId: String? = null,
    val context: List<KeyValuePair>? = null,
    val requestId: String? = null,
)
