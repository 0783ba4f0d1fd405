package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChatHistoryItemModel

/**
 * Told by the tutor's view model when a chat history load starts and what it loaded.
 */
interface ChatHistoryCallback {
    fun onLoading()

    fun onSuccess(items: List<ChatHistoryItemModel>?)
}
