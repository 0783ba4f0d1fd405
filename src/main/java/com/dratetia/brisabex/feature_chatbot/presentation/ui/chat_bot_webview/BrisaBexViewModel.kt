package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.voiceinteraction.VoiceInteractionData
import com.dratetia.brisabex.feature_chatbot.data.util.ApiException
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.BookInfo
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse
import com.dratetia.brisabex.feature_chatbot.domain.model.summary.GetSummary
import com.dratetia.brisabex.feature_chatbot.domain.repository.SummaryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import request.createSummaryRequest
import results.collectAsResult
import util.extractErrorCode
import util.getErrorMessage
import util.toContentType
import javax.inject.Inject

/**
 * Hilt-injected view model. All work here runs in viewModelScope, so it is cancelled when the view
 * model is cleared.
 */
@HiltViewModel
class BrisaBexViewModel @Inject constructor(
    application: Application,
    private val freeTextQuestionsRepository: FreeTextQuestionsRepository,
    private val summaryRepository: SummaryRepository,
    private val quizRepository: QuizRepository,
    private val historyRepository: HistoryRepository,
    private val webSocketHelper: WebSocketHelper,
    private val presetsMapRepository: PresetsMapRepository,
    private val preferences: Preferences,
    private val resourceProvider: ResourceProvider,
    private val mainDispatcher: CoroutineDispatcher,
    private val bookInfoUseCase: BookInfoUseCase
) : ViewModel() {

    /**
     * Requests a summary of the given pages and sends the outcome to the chat UI through
     * bottomInputState and apiResponses.
     */
    fun getSummary(
        bookInfo: BookInfo?,
        optionTag: String?,
        pages: List<String>,
        level: String?,
        prompt: String?,
        calledFrom: String?
    ) {
        viewModelScope.launch {
            // A null bookInfo does nothing at all: no request, no state change and no error
            // message.
            if (bookInfo == null) {
                return@launch
            }
            // Computed once so that the request and onSummaryReceived get the same content type.
            val contentType = toContentType(optionTag)
            val request = createSummaryRequest(bookInfo, pages, level, contentType)
            // Only ask the backend for a refreshed summary when requested; reuse the active thread if one exists.
            val flow = summaryRepository.getSummary(
                request,
                if (isRefreshSummary) true else null,
                if (!currentThreadId.isNullOrEmpty()) currentThreadId else null
            )
            collectAsResult(
                this,
                flow,
                {
                    // Loading sets the input state flag to true. The error path below sets it back
                    // to false.
                    bottomInputState.value = bottomInputState.value.copy(true)
                },
                { summary: GetSummary ->
                    onSummaryReceived(summary, prompt, contentType, calledFrom, optionTag)
                },
                { error: ApiException ->
                    pendingSummaryPrompt = null
                    bottomInputState.value = bottomInputState.value.copy(false)
                    val responses = ArrayList<BrisaBexApiResponse>()
                    // The indicator is always hidden first. A system message follows only when the
                    // error has a message, so a message-less error still clears the spinner.
                    responses.add(BrisaBexApiResponse(command = AIMessageCommand.HideActivityIndicator))
                    if (error.message != null) {
                        val errorText = getErrorMessage(error.message!!, error.errorCode, resourceProvider)
                        responses.add(
                            BrisaBexApiResponse(
                                id = "",
                                message = errorText,
                                command = AIMessageCommand.AddSystemMessage,
                                chatSessionId = "",
                                extraText = "",
                                isBookmarked = false
                            )
                        )
                    }
                    apiResponses.value = responses
                    summaryJob?.cancel()
                    // handleResponseEvent is lateinit. Checking it avoids
                    // UninitializedPropertyAccessException when no analytics handler has been set.
                    if (::handleResponseEvent.isInitialized) {
                        // Analytics gets the error code only when it is BRLN0001. Every other code
                        // is sent as an empty string.
                        handleResponseEvent(
                            ApiAnaylticsModel(
                                analyticsSessionId,
                                interactionMode,
                                "Error",
                                optionTag ?: "",
                                ArrayList(),
                                errorMessage = getErrorDescription(error.message!!, error.errorCode),
                                errorCode = if ("BRLN0001" == extractErrorCode(error.message!!, error.errorCode)) "BRLN0001" else ""
                            )
                        )
                    }
                    logApiError(error.message)
                    true
                }
            )
        }
    }

    /**
     * Voice variant. Results go to speech playback and voiceInteractionData instead of the chat
     * list, and bottomInputState is never changed. Success analytics always reports "voice" mode,
     * while errors report the current interactionMode.
     */
    fun getSummaryForVoice(
        bookInfo: BookInfo?,
        optionTag: String?,
        pages: List<String>,
        level: String?,
        prompt: String?,
        context: Context
    ) {
        viewModelScope.launch {
            // As in getSummary, a null bookInfo ends the call silently.
            if (bookInfo == null) {
                return@launch
            }
            val request = createSummaryRequest(bookInfo, pages, level, toContentType(optionTag))
            val flow = summaryRepository.getSummary(
                request,
                if (isRefreshSummary) true else null,
                if (!currentThreadId.isNullOrEmpty()) currentThreadId else null
            )
            collectAsResult(
                this,
                flow,
                {},
                { summary: GetSummary ->
                    if (!summary.threadId.isNullOrEmpty()) {
                        threadId = summary.threadId
                        // currentThreadId is a mutable property, so Kotlin cannot smart-cast it.
                        // The local copy keeps the null check and the map key the same value.
                        val activeThreadId = currentThreadId
                        if (activeThreadId != null) {
                            isNewConversation = false
                            // The thread is flagged only when a current thread exists. A summary
                            // without a threadId leaves threadId and the thread state as they
                            // were.
                            threadStatusMap[activeThreadId] = false
                        }
                    }
                    // The summary text is shown before it is spoken.
                    showSummary(summary, prompt)
                    val type = IntentType.SUMMARIZE_FEATURE
                    playVoiceResponse(summary.summaryText, type.type, context = context)
                    if (::handleResponseEvent.isInitialized) {
                        // A null prompt list is sent as empty, and null options as
                        // "bullet_points".
                        handleResponseEvent(
                            ApiAnaylticsModel(
                                analyticsSessionId,
                                "voice",
                                type.type,
                                voicePrompt,
                                summary.prompts ?: ArrayList(),
                                summary.options ?: "bullet_points"
                            )
                        )
                    }
                },
                { err: ApiException ->
                    // Access errors carry a server message; anything else falls back to the generic voice error.
                    if (err.errorCode == 403) {
                        val message = getErrorMessage(err.message!!, err.errorCode, resourceProvider)
                        voiceInteractionData.value =
                            VoiceInteractionData(IntentType.INTERNAL_ERROR.type, message = message)
                    } else {
                        val message = resourceProvider.getString(R.string.ai_tutor_voice_error_message)
                        voiceInteractionData.value =
                            VoiceInteractionData(IntentType.INTERNAL_ERROR.type, message = message)
                    }
                    if (::handleResponseEvent.isInitialized) {
                        handleResponseEvent(
                            ApiAnaylticsModel(
                                analyticsSessionId,
                                interactionMode,
                                "Error",
                                voicePrompt,
                                ArrayList(),
                                errorMessage = getErrorDescription(err.message!!, err.errorCode),
                                errorCode = if ("BRLN0001" == extractErrorCode(err.message!!, err.errorCode)) "BRLN0001" else ""
                            )
                        )
                    }
                    logApiError(err.message)
                    true
                }
            )
        }
    }
}
