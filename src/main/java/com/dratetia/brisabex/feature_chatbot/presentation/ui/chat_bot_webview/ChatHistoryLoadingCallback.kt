/*
 * When invoked, removes the view model's last chat-history message and appends a bot-side message
 * whose state is a loading ChatHistoryUiState. It then calls onLoading on the external callback if
 * one was given.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import com.dratetia.brisabex.core.NavigationScreen
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.ChatHistoryUiState
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexChatMessage

/**
 * Being a () -> Unit, it can be passed as a plain no-argument hook. A null callback only skips the
 * external notification; the UI state still changes.
 */
internal class ChatHistoryLoadingCallback(
    private val viewModel: BrisaBexViewModel,
    private val callback: brisabex.chat.fragment.ChatHistoryCallback?
) : () -> Unit {

    override fun invoke() {
        // Remove any existing chat history message and add loading message
        viewModel.currentUiState.removeLastChatHistoryMessage()
        val loadingState =
            ChatHistoryUiState(isLoading = true)
        viewModel.currentUiState.addChatHistoryMessage(
            BrisaBexChatMessage(
                isFromUser = false,
                navigationScreen = NavigationScreen.CHAT_HISTORY,
                state = loadingState
            )
        )
        // Call external callback for loading state
        callback?.onLoading()
    }
}
