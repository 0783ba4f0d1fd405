/*
 * Carries the same fields as GetPracticeRequestDto plus an optional quizId, all nullable.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair

/**
 * indexId, option, pageIds and productModel must be passed explicitly; the rest default to null.
 */
data class GetPracticeRandomizationRequestDto(
    val bookId: String? = null,
    val indexId: String?,
    val option: String?,
    val pageIds: List<String>?,
    val productModel: String?,
    val userMode: String? = null,
    val requestId: String? = null,
    val sourceType: String? = null,
    val context: List<KeyValuePair>? = null,
    val quizId: String? = null,
)
