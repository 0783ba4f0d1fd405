/*
 * Every field is nullable and defaults to null, including upsertedId, which is typed Any.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class DeleteChatThreadResponse(
    val acknowledged: Boolean? = null,
    val matchedCount: Int? = null,
    val modifiedCount: Int? = null,
    val upsertedCount: Int? = null,
    val upsertedId: Any? = null,
    val tenantMode: String? = null,
    val response: DeleteChatResponseForChannel? = null
)
