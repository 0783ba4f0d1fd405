/*
 * Request body holding a question id, an answer status and key-value context, all nullable and
 * defaulting to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair

data class ConfidenceApiRequestDto(
    val questionId: String? = null,
    val answerStatus: String? = null,
    val context: List<KeyValuePair>? = null
)
