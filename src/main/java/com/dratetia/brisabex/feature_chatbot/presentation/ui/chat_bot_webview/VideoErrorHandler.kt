/*
 * Handles a failed video request. It replaces viewModel.apiResponses with a single generic error
 * system message. When handleResponseEvent is set, it also reports an error analytics event. The
 * view model builds the error description from the exception's message and status code. A null
 * message is treated as an empty string. The handler always returns true.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import com.dratetia.brisabex.R
import com.dratetia.brisabex.feature_chatbot.data.util.ApiException
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse
import app.tutor.extractErrorCode

internal class VideoErrorHandler(
    private val viewModel: BrisaBexViewModel
) : (ApiException) -> Boolean {

    override fun invoke(error: ApiException): Boolean {
        viewModel.apiResponses.value =
            listOf(
                BrisaBexApiResponse(
                    messageType = com.dratetia.brisabex.core.AIMessageCommand.AddSystemMessage,
                    content =
                        viewModel.resourceProvider.getString(
                            R.string.ai_tutor_error_intent_type
                        )
                )
            )
        viewModel.handleResponseEvent?.let {
            // Unlike the success handlers, initiatedPoint is the analytics session id and chatType
            // is fixed to "Error". errorCode keeps the extracted code only when it equals
            // BRLN0001; any other code, or none, gives an empty string.
            it(
                ApiAnaylticsModel(
                    initiatedPoint = viewModel.analyticsSessionId,
                    commandSourceType = viewModel.interactionMode,
                    chatType = "Error",
                    contentRange = viewModel.defaultSourceType(),
                    prompts = arrayListOf(),
                    errorMessage = viewModel.getErrorDescription(error.message.orEmpty(), error.statusCode),
                    errorCode =
                        if ("BRLN0001" == extractErrorCode(
                                error.message.orEmpty(),
                                error.statusCode
                            )
                        ) {
                            "BRLN0001"
                        } else {
                            ""
                        }
                )
            )
        }
        // Returned for every error, whatever its code.
        return true
    }
}
