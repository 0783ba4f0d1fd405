/*
 * Request body that holds only the new title for renaming a chat.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class ChatTitleRenameRequestDto(
    val title: String
)
