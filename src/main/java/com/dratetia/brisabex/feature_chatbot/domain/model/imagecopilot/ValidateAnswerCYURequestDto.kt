/*
 * Bundles a user's answer with its question, book, index and page ids, mode and key-value context;
 * only indexId can be reassigned.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair

data class ValidateAnswerCYURequestDto (
    val bookId: String? = null ,
    val productModel: String?,
    val question: String? = null,
    val userAnswer: String?,
    var indexId: String?,
    val pageIds: List<String>? = null,
    val userMode: String? = null,
    val context: List<KeyValuePair>? = null,
)
