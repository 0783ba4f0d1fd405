package com.dratetia.brisabex.core

/**
 * What a message from the AI asks the chat to do with it.
 */
enum class AIMessageCommand {
    AddSystemMessage,
    AddAddTopics,
    AddChannelVideoList,
    AddChannelQuestionList,
    HideActivityIndicator
}
