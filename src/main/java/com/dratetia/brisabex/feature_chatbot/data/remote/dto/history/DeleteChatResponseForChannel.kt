/*
 * Outcome of deleting a chat; success stays null unless set.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class DeleteChatResponseForChannel(
    val success: Boolean? = null,
)
