/*
 * Reacts to a failed explain call by publishing an error to either the voice data or the chat,
 * then reporting the failure to analytics. Voice failures clear the first input-state field, set
 * an INTERNAL_ERROR voice interaction, and pass the raw exception message to postMessage. Chat
 * failures go through onChatError, which does not touch the input state. Both paths send an
 * "Error" analytics event when handleResponseEvent is set.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import app.tutor.extractErrorCode
import app.tutor.getErrorMessage
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.voiceinteraction.VoiceInteractionData
import com.dratetia.brisabex.feature_chatbot.data.util.ApiException
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse
import java.util.ArrayList

/**
 * Handles an explain failure and always returns true. A voice request (forVoice) answers through
 * the voice data; a chat request replaces the chat with one generic error message.
 */
internal class ExplainErrorHandler(
    private val model: BrisaBexViewModel,
    private val forVoice: Boolean = false
) : Function1<ApiException, Boolean> {
    override fun invoke(err: ApiException): Boolean {
        if (!forVoice) return onChatError(model, err)
        // copy(false) sets the input state's first constructor parameter by position.
        model.bottomInputState.value = model.bottomInputState.value.copy(false)

        // Only a 403 status shows the server-derived text from getErrorMessage. Every other
        // status, such as 500, shows the fixed voice error string.
        if (err.statusCode == 403) {
            val errorMessage = getErrorMessage(err.message.orEmpty(), err.statusCode, model.resourceProvider)
            model.voiceInteractionData.value =
                VoiceInteractionData(
                    intentType = IntentType.INTERNAL_ERROR.type,
                    resultContent = errorMessage
                )
        } else {
            val defaultError = model.resourceProvider.getString(R.string.ai_tutor_error_intent_type_voice)
            model.voiceInteractionData.value =
                VoiceInteractionData(
                    intentType = IntentType.INTERNAL_ERROR.type,
                    resultContent = defaultError
                )
        }

        // errorCode is BRLN0001 only when extractErrorCode returns that code, and is empty
        // otherwise. A null message becomes an empty string for both lookups.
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

        // Runs after analytics and receives the exception message, which may be null.
        model.postMessage(err.message)
        return true
    }

    /**
     * Replaces the chat responses with one system message holding the generic error string,
     * whatever the status code. For analytics, contentRange comes from defaultSourceType() here,
     * whereas the voice path uses voicePrompt.
     */
    private fun onChatError(viewModel: BrisaBexViewModel, error: ApiException): Boolean {
        // Handle API error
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
        // Call analytics callback for error
        viewModel.handleResponseEvent?.let {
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
        return true // Indicate that the error was handled
    }
}
