/*
 * Converts the transfer object into the details type by copying all four fields unchanged, keeping
 * nulls and the same list reference.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions

fun HigherOrderSuggestionsDetailsDto.toSuggestionDetails(): HigherOrderSuggestionsDetails {
    return HigherOrderSuggestionsDetails(
        requestId = requestId,
        responseId = responseId,
        threadId = threadId,
        suggestions = suggestions
    )
}
