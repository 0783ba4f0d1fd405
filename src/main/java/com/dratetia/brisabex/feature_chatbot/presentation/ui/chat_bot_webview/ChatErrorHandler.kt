package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import com.dratetia.brisabex.feature_chatbot.data.util.ApiException

/**
 * Handles chat errors by updating UI state, querying the active request,
 * and posting an error message to the chat.
 */
internal class ChatErrorHandler(
    private val model: BrisaBexViewModel,
) : (ApiException) -> Boolean {

    /**
     * Handles a chat error by updating the bottom input state, querying
     * the active request, and posting an error message.
     */
    override fun invoke(error: ApiException): Boolean {
        // Loading is cleared and the error is posted regardless of the request's state. The
        // isActive() result is not used.
        model.bottomInputState.value = model.bottomInputState.value.copy(isApiLoading = false)
        model.activeRequest?.isActive
        model.postMessage(error.message)
        return true
    }
}
