package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import app.chat.format.ChatHistoryGrouper
import brisabex.chat.fragment.ChatHistoryCallback
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetChatHistoryResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.Response
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.ChatHistoryUiState
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChatHistoryItemModel

/**
 * Callback that merges newly loaded chat history with the currently displayed
 * UI state. Combines previously loaded response items with new items from the
 * API response, updates the categorized messages map, and passes the mapped
 * items to the provided [callback].
 */
internal class ChatHistoryMergeCallback(
    private val model: BrisaBexViewModel,
    private val callback: ChatHistoryCallback?,
) : (GetChatHistoryResponse) -> Unit {

    override fun invoke(chatHistory: GetChatHistoryResponse) {
        mergeChatHistory(chatHistory)
    }

    /**
     * Merges loaded chat history into the current UI state by appending new
     * response items and categorized messages to existing state, then passes
     * the result to [callback].
     */
    private fun mergeChatHistory(chatHistory: GetChatHistoryResponse) {
        val lastChatHistoryMessage = model.currentUiState.getLastChatHistoyMessage()
        // The displayed state is merged only when the last history message holds a
        // ChatHistoryUiState. The callback below runs either way.
        if (lastChatHistoryMessage.state is ChatHistoryUiState) {
            /* Set updated response list to maintain past and new */
            var updatedResponseList: MutableList<Response>? =
                (lastChatHistoryMessage.state as ChatHistoryUiState).response?.response?.toMutableList()
                    ?: mutableListOf()
            chatHistory.response?.let {
                updatedResponseList?.addAll(it)
            }
            /* Set updated categorized messages map */
            val updatedMessagesMap =
                (lastChatHistoryMessage.state as ChatHistoryUiState)
                    .categorizedMessages
                    .toMutableMap()
            // The new page is grouped with the same date keys, so items for a day already shown
            // are appended to that day's list.
            val newMessagesMap = ChatHistoryGrouper.groupByDate(
                chatHistory.response ?: listOf(),
                model.resourceProvider,
            )
            for ((key, values) in newMessagesMap) {
                if (updatedMessagesMap.containsKey(key)) {
                    // toMutableMap copies only the map. This appends into the list object that the
                    // previous state also holds.
                    updatedMessagesMap[key]?.let {
                        (it as MutableList<Response>).addAll(values)
                    }
                } else {
                    updatedMessagesMap[key] = values
                }
            }
            // limit, total and offset come from the latest page only, not accumulated.
            model.currentUiState.replaceLastChatHistoryMessage(
                state = (lastChatHistoryMessage.state as ChatHistoryUiState).copy(
                    isLoading = false,
                    response = GetChatHistoryResponse(
                        response = updatedResponseList,
                        limit = chatHistory.limit,
                        total = chatHistory.total,
                        offset = chatHistory.offset,
                    ),
                    categorizedMessages = updatedMessagesMap,
                ),
            )
        }
        // The callback receives only the newly loaded page, not the merged list. A null response
        // passes null.
        val responseList = chatHistory.response?.map {
            ChatHistoryItemModel(
                id = it.id,
                title = it.title,
                bookId = it.bookId,
                userId = it.userId,
                threadId = it.threadId,
                isSystemGenerated = it.isSystemGenerated,
                isDeleted = it.isDeleted,
                createdOn = it.createdOn,
                updatedOn = it.updatedOn,
            )
        }
        callback?.onSuccess(responseList)
    }
}
