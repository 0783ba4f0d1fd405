/*
 * Holds three non-null strings: a message plus request and response identifiers.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class DeleteHistoryResponseDto(
    val message: String,
    val requestId: String,
    val responseId: String
)
