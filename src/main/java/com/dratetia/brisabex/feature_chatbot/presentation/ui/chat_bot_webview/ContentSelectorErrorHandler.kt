package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import errors.extractErrorCode
import errors.getErrorMessage
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.feature_chatbot.data.util.ApiException
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse

/**
 * Handles a content-selector failure and returns true in every case.
 */
internal class ContentSelectorErrorHandler(
    private val model: BrisaBexViewModel
) : Function1<ApiException, Boolean> {
    override fun invoke(err: ApiException): Boolean {
        model.bottomInputState.value = model.bottomInputState.value.copy(isProcessing = false)
        val msgList = mutableListOf<BrisaBexApiResponse>()

        // The hide-indicator command always comes first. An error message is added only when the
        // exception carries a message.
        msgList.add(
            BrisaBexApiResponse(
                command = AIMessageCommand.HideActivityIndicator
            )
        )
        err.message?.let { message ->
            val errorMessage = message.getErrorMessage(
                resourceProvider = model.resourceProvider,
                statusCode = err.statusCode
            )

            // Empty ids mean the error message is tied to no request or response.
            msgList.add(
                BrisaBexApiResponse(
                    requestId = "",
                    text = errorMessage,
                    command = AIMessageCommand.AddSystemMessage,
                    lastMessageSubType = "",
                    responseId = "",
                    isStreaming = false
                )
            )
        }

        // The chat responses are replaced by these one or two entries.
        model.chatResponses.value = msgList

        model.activeRequest?.isActive()

        model.handleResponseEvent?.invoke(
            ApiAnaylticsModel(
                prompts = model.lastPrompt,
                bookName = model.getBookName(),
                action = "Error",
                chapterName = model.getChapterName(),
                getPrompts = ArrayList(),
                errorMessage = model.formatErrorFor(err.message!!, err.statusCode),
                errorCode = if ("BRLN0001" == err.message!!.extractErrorCode(err.statusCode))
                    "BRLN0001"
                else ""
            )
        )
        return true
    }
}
