/*
 * Wraps a nullable list of Response items with nullable total, limit and offset fields.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class GetChatHistoryResponse(
    val response: List<Response>? = null,
    val total: Int? = null,
    val limit: Int? = null,
    val offset: Int? = null
)
