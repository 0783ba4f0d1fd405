/*
 * Mirrors the details type field for field, and any field left unset stays null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions

data class HigherOrderSuggestionsDetailsDto(
    val requestId: String? = null,
    val responseId: String? = null,
    val threadId: String? = null,
    val suggestions: List<Suggestion>? = null,
)
