/*
 * Holds one optional chat id, null unless a value is given.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class TenantResponse(
    val chatId: String? = null
)
