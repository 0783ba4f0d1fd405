/*
 * Turns a failed content-selector API call into chat updates and an analytics event. invoke clears
 * the loading flag and publishes a list that hides the activity indicator. When the exception
 * carries a message, the list also gets a system message built by getErrorMessage. It then reports
 * an "Error" record through the model's optional handleResponseEvent callback and returns true.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import app.tutor.extractErrorCode
import app.tutor.getErrorMessage
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.feature_chatbot.data.util.ApiException
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse

internal class ContentSelectorErrorHandler(
    private val model: BrisaBexViewModel
) : Function1<ApiException, Boolean> {
    override fun invoke(err: ApiException): Boolean {
        model.bottomInputState.value = model.bottomInputState.value.copy(isApiLoading = false)
        val msgList = mutableListOf<BrisaBexApiResponse>()

        msgList.add(
            BrisaBexApiResponse(
                messageType = AIMessageCommand.HideActivityIndicator
            )
        )
        // With a null message, only the hide-indicator entry is published.
        err.message?.let { message ->
            val errorMessage = getErrorMessage(message, err.statusCode, model.resourceProvider)

            msgList.add(
                BrisaBexApiResponse(
                    requestId = "",
                    content = errorMessage,
                    messageType = AIMessageCommand.AddSystemMessage,
                    responseId = ""
                )
            )
        }

        // The whole response list is replaced in one assignment, so the indicator hide and the
        // error message reach observers together.
        model.apiResponses.value = msgList

        model.activeRequest?.isActive

        // errorCode is BRLN0001 only when extractErrorCode returns that exact code, and is empty
        // for any other code. A null exception message is passed on as an empty string.
        model.handleResponseEvent?.invoke(
            ApiAnaylticsModel(
                initiatedPoint = model.analyticsSessionId,
                commandSourceType = model.interactionMode,
                chatType = "Error",
                contentRange = model.voicePrompt,
                prompts = ArrayList(),
                errorMessage = model.getErrorDescription(err.message.orEmpty(), err.statusCode),
                errorCode = if ("BRLN0001" == extractErrorCode(err.message.orEmpty(), err.statusCode))
                    "BRLN0001"
                else ""
            )
        )
        return true
    }
}
