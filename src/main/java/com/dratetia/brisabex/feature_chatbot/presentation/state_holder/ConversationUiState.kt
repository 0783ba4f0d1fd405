/*
 * Keeps two Compose-observable message lists, the current conversation and the chat history, and
 * seeds each one with its own copy of the constructor list. Callers read the lists through
 * read-only views and change them only through the methods below, which append, insert, remove, or
 * replace a message's state by copying the message.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.state_holder

import androidx.compose.runtime.toMutableStateList

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexChatMessage

class ConversationUiState(
    messages:  List<BrisaBexChatMessage>,
) {

    /**
     * toMutableStateList builds a snapshot list, so Compose recomposes on each add, remove or set.
     */
    private val _messages   = messages.toMutableStateList()
    /**
     * Exposes the same list object typed as read-only, so readers see later changes without
     * copying.
     */
    val messages:List<BrisaBexChatMessage> =_messages

    private val _chatHistoryMessages = messages.toMutableStateList()
    val chatHistoryMessages:List<BrisaBexChatMessage> = _chatHistoryMessages


    fun addChatHistoryMessage(msg: BrisaBexChatMessage) {
        _chatHistoryMessages.add(msg)
    }
    /**
     * Inserts before the last item, so [A, B] becomes [A, msg, B] and [A] becomes [msg, A]; an
     * empty list is left unchanged.
     */
    fun addChatHistoryMessageToSecondLast(msg: BrisaBexChatMessage) {
        if (_chatHistoryMessages.size >= 1) {
            _chatHistoryMessages.add(_chatHistoryMessages.size - 1, msg)
        }
    }

    fun addMessage(msg: BrisaBexChatMessage) {
        _messages.add(msg)
    }
    fun addMessageToFirst(msg: BrisaBexChatMessage) = _messages.add(0, msg)
    fun addMessageToSecondLast(msg: BrisaBexChatMessage) {
        if (_messages.size >= 1) {
            _messages.add(_messages.size - 1, msg)
        }
    }
    fun chatHistoryMessageSize(): Int = _chatHistoryMessages.size
    fun clearChatHistoryMessage() {
        _chatHistoryMessages.clear()
    }

    fun clearMessage() {
        _messages.clear()
    }

    fun getChatHistoryMessage(): List<BrisaBexChatMessage> = _chatHistoryMessages

    fun getIndex(chatMessage: BrisaBexChatMessage): Int =
        _messages.indexOf(chatMessage)

    fun getIndexChatMessage(chatMessage: BrisaBexChatMessage): Int =
        _chatHistoryMessages.indexOf(chatMessage)
    /**
     * last() throws NoSuchElementException on an empty list, so callers must check the size first.
     */
    fun getLastChatHistoyMessage(): BrisaBexChatMessage = _chatHistoryMessages.last()
    fun getLastMessage(): BrisaBexChatMessage = _messages.last()
    fun getMessage(): List<BrisaBexChatMessage> = _messages

    fun removeChatHistoryMessage(message: BrisaBexChatMessage) {
        _chatHistoryMessages.remove(message)
    }

    fun removeLastChatHistoryMessage() {
        if(_chatHistoryMessages.lastOrNull()!=null){
            if (_chatHistoryMessages.isNotEmpty()) {
                _chatHistoryMessages.removeAt(_chatHistoryMessages.lastIndex)
            }
        }
    }
    /**
     * An index past the end is ignored; otherwise the stored message is swapped for a copy that
     * carries the new state.
     */
    fun replaceChatMessage(index: Int, state: BaseUiState) {
        if (_chatHistoryMessages.size > index) {
            val message = _chatHistoryMessages[index]
            _chatHistoryMessages[index] = message.copy(state = state)
        }
    }
    /**
     * Removes the last item and appends its copy with the new state, so the item stays last; an
     * empty list is left unchanged.
     */
    fun replaceLastChatHistoryMessage(state: BaseUiState) {
        val lastItem = _chatHistoryMessages.lastOrNull()
        if (lastItem != null) {
            if (_chatHistoryMessages.isNotEmpty()) {
                _chatHistoryMessages.removeAt(_chatHistoryMessages.lastIndex)
            }
            val newItem = lastItem.copy(state = state)
            _chatHistoryMessages.add(newItem)
        }
    }
    fun replaceMessage(index: Int, state: BaseUiState) {
        if (_messages.size > index) {
            val message = _messages[index]
            _messages[index] = message.copy(state = state)
        }
    }

    fun size(): Int  = _messages.size
}
