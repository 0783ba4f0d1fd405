/*
 * Turns a chat-history response into UI state and an external notification. Invocation delegates
 * to handleChatHistory, which removes the last chat-history message and appends one whose state
 * holds the raw response and its items grouped by date. It then maps each response item, field by
 * field, into ChatHistoryItemModel for the optional callback. When this runs after
 * ChatHistoryLoadingCallback, that removal swaps the loading entry for the result.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import app.chat.format.ChatHistoryGrouper
import com.dratetia.brisabex.core.NavigationScreen
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetChatHistoryResponse
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.ChatHistoryUiState
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexChatMessage
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChatHistoryItemModel

internal class ChatHistoryResponseHandler(
    private val viewModel: BrisaBexViewModel,
    private val callback: brisabex.chat.fragment.ChatHistoryCallback?
) : (GetChatHistoryResponse) -> Unit {

    override fun invoke(chatHistory: GetChatHistoryResponse) {
        handleChatHistory(chatHistory)
    }

    private fun handleChatHistory(chatHistory: GetChatHistoryResponse) {
        // Remove loading message and add success message
        viewModel.currentUiState.removeLastChatHistoryMessage()
        // A null response list is grouped as an empty list, so the success message still appears
        // with no categories. The list later handed to onSuccess stays null in that case, so the
        // callback receives null rather than an empty list.
        val groupedHistory =
            ChatHistoryGrouper.groupByDate(chatHistory.response ?: emptyList(), viewModel.resourceProvider)
        val successState =
            ChatHistoryUiState(isLoading = false, response = chatHistory, categorizedMessages = groupedHistory)
        viewModel.currentUiState.addChatHistoryMessage(
            BrisaBexChatMessage(
                isFromUser = false,
                navigationScreen = NavigationScreen.CHAT_HISTORY,
                state = successState
            )
        )
        // Convert to ChatHistoryItemModel for external callback
        val chatHistoryItems =
            chatHistory.response?.map { item ->
                ChatHistoryItemModel(
                    id = item.id,
                    title = item.title,
                    bookId = item.bookId,
                    userId = item.userId,
                    threadId = item.threadId,
                    isSystemGenerated = item.isSystemGenerated,
                    isDeleted = item.isDeleted,
                    createdOn = item.createdOn,
                    updatedOn = item.updatedOn
                )
            }
        // Call external callback for success
        callback?.onSuccess(chatHistoryItems)
    }
}
