/*
 * Pairs a thread id with its title after a rename.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class ChatTitleRenameResponse(
    val threadId: String,
    val title: String
)
