/*
 * Wraps one page of history entries with its limit, offset and total count.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class ChatHistoryDetailsResponse(
    val limit: Int,
    val offset: Int,
    val response: List<ChatHistoryDetails>,
    val total: Int
)
