/*
 * Describes a suggestions request in which only userTopic is required, while bookId and context
 * default to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair

data class HigherOrderSuggestionsRequestDto(
    val bookId: String?=null,
    val userTopic: String,
    val context: List<KeyValuePair>? = null,
)
