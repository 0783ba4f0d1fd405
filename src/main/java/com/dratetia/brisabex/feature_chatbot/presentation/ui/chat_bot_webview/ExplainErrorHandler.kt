package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import errors.extractErrorCode
import errors.getErrorMessage
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.voiceinteraction.VoiceInteractionData
import com.dratetia.brisabex.feature_chatbot.data.util.ApiException
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import java.util.ArrayList

/**
 * Handles an explain failure and always returns true.
 */
internal class ExplainErrorHandler(
    private val model: BrisaBexViewModel
) : Function1<ApiException, Boolean> {
    override fun invoke(err: ApiException): Boolean {
        model.isQuizActive.p(false)

        // Only a 403 shows the text derived from the server message. Every other status shows the
        // fixed voice error string.
        if (err.statusCode == 403) {
            val errorMessage = err.message!!.getErrorMessage(
                resourceProvider = model.resourceProvider,
                statusCode = err.statusCode
            )
            model.freeTextQuestions.p(
                VoiceInteractionData(
                    intentType = IntentType.INTERNAL_ERROR.type,
                    text = errorMessage
                )
            )
        } else {
            val defaultError = model.resourceProvider.getString(R.string.ai_tutor_error_intent_type_voice)
            model.freeTextQuestions.p(
                VoiceInteractionData(
                    intentType = IntentType.INTERNAL_ERROR.type,
                    text = defaultError
                )
            )
        }

        // The error code is reported only when it equals "BRLN0001"; otherwise it is empty.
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

        // The raw exception message is posted after the analytics event.
        model.postMessage(err.message)
        return true
    }
}
