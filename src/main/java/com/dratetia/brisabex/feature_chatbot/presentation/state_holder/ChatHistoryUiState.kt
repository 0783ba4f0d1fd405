/*
 * Immutable chat history state that starts as loading with no response; errorCode defaults to -1,
 * not null, and implements BaseUiState.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.state_holder

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetChatHistoryResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.Response

data class ChatHistoryUiState(
    val isLoading: Boolean = true,
    val response: GetChatHistoryResponse? = null,
    val error: String? = null,
    val errorCode: Int? = -1,
    val categorizedMessages: Map<String, List<Response>> = emptyMap()
) :BaseUiState
