/*
 * Holds a mapped suggestions result, in which every field is optional and defaults to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions

data class HigherOrderSuggestionsDetails(
    val requestId: String? = null,
    val responseId: String? = null,
    val threadId: String? = null,
    val suggestions: List<Suggestion>? = null,
)
