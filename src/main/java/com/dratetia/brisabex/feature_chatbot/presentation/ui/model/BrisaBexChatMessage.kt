/*
 * Models one chat entry, from the user or not, that can carry a navigation target, UI state, an
 * expand flag and a thread id.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

import com.dratetia.brisabex.core.ContentSelectionSourceType
import com.dratetia.brisabex.core.NavigationScreen
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.BaseUiState
import java.util.UUID

data class BrisaBexChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val chatMessage: String? = null,
    val isFromUser: Boolean,
    val navigationScreen: NavigationScreen? = null,
    val state: BaseUiState? = null,
    val updatedTime: Long = 0L,
    val isChatMessageExpanded: Boolean = false,
    val isChatMessageExpandable: Boolean = false,
    val contentSelectionSourceType: ContentSelectionSourceType = ContentSelectionSourceType.NONE,
    val threadId: String? = null
)
