/*
 * Drives the AI tutor chat for one book: it holds the book, base URL, conversation thread and the
 * flows that the chat, input bar, history list and voice screen observe, and it runs every server
 * call in viewModelScope through collectAsResult with a start action, a success handler and an
 * error handler. Conversations continue across calls: while isNewConversation holds, requests ask
 * for a new thread, and any response that names a thread stores it in threadId and clears the
 * flag, so later requests join that thread. An explain answer comes either whole or streamed; a
 * streamed one starts a second request that rebuilds the chat message as each event arrives.
 * History calls list, search, rename, delete and reopen past threads; rename and delete reload the
 * list afterwards. bookInfo, and for explain also baseUrl, must be set first, because the
 * book-scoped calls return without doing anything while they are null.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brisabex.LocalizedStrings
import app.chatbot.api.AiChannelVideoApi
import app.chatbot.api.ChatExplainApi
import app.chatbot.api.ChatHistoryApi
import app.chatbot.api.FeedbackApi2
import app.chatbot.api.GraphApiStreamingApi
import app.chatbot.api.HigherOrderSuggestionsApi2
import app.chatbot.api.PracticeApi2
import app.chatbot.api.RecommendationsApi2
import brisabex.chat.fragment.ChatHistoryCallback
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.voiceinteraction.VoiceInteractionData
import com.dratetia.brisabex.feature_chatbot.data.util.ApiException
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.BookInfo
import com.dratetia.brisabex.feature_chatbot.domain.model.ChannelInfo
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse
import app.brisabex.TopicProviderRegistry
import chatbot.request.createExplainRequest
import com.dratetia.brisabex.core.BrisaBexStreamStatus
import com.dratetia.brisabex.core.ContentSelectionSourceType
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic.ContentSelectorTopicRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ExplainDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.transformWhile
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ChannelQuestionResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ChannelVideoResponse
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelQuestionUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelVideoUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.LocationDataUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ParamsUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.summary.GetSummary
import com.dratetia.brisabex.feature_chatbot.domain.repository.ContentSelectorTopicRepository
import com.dratetia.brisabex.feature_chatbot.domain.repository.SummaryRepository
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.BottomInputState
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.ConversationUiState
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.ChatHistoryUiState
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatHistoryDetailsResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetChatHistoryResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.Response
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback.FeedbackRequestDto
import com.dratetia.brisabex.feature_chatbot.domain.model.feedback.Feedback
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackSubmitData
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatTitleRenameRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatTitleRenameResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteChatThreadResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts
import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.AIImageCoPilot
import kotlinx.coroutines.launch
import chatbot.request.createSummaryRequest
import chatbot.data.flow.workOnBackground as collectAsResult
import app.tutor.extractErrorCode
import app.tutor.getErrorMessage
import app.tutor.getErrorMessageForStatus
import app.tutor.toContentType
import javax.inject.Inject

/**
 * The repositories are injected; each one returns a flow of results that collectAsResult consumes.
 * resourceProvider supplies the localized texts for errors and for the intent-error message.
 */
class BrisaBexViewModel @Inject constructor(
    private val summaryRepository: SummaryRepository,
    internal val practiceRepository: PracticeApi2,
    private val explainRepository: ChatExplainApi,
    private val feedbackRepository: FeedbackApi2,
    private val historyRepository: ChatHistoryApi,
    private val contentSelectorTopicRepository: ContentSelectorTopicRepository,
    private val recommendationsRepository: RecommendationsApi2,
    internal val higherOrderSuggestionsRepository: HigherOrderSuggestionsApi2,
    private val graphApiRepository: GraphApiStreamingApi,
    internal val explainChannelVideoRepository: AiChannelVideoApi,
    internal val resourceProvider: LocalizedStrings
) : ViewModel() {

    /**
     * The prefix for the explain endpoints. The paths are appended with plain concatenation, so
     * the base must end with its own separator: a base ending in "/" gives ".../api/1.0/explain".
     * loadTopic does nothing while this is null.
     */
    internal var baseUrl: String? = null
        private set
    private var channelInfo: ChannelInfo? = null
    /**
     * History, feedback, content selection and explain all return at once while this is null.
     * getSummary and getSummaryForVoice take their book as an argument and do not read this field.
     */
    var bookInfo: BookInfo? = null

    /** The thread the conversation continues; null until the server names one. */
    var threadId: String? = null
    /**
     * A read-only view of threadId. Requests read it when they are built, so a thread that a
     * response stores is used by the next request.
     */
    val currentThreadId: String?
        get() = threadId
    /**
     * Requests pass isNewThread = true only while this is true and null otherwise. It becomes
     * false when a response names a thread or when a history thread is opened, and resetChat sets
     * it back to true.
     */
    var isNewConversation = true
    /**
     * Only the voice summary writes to this map. It marks the stored thread with false once a
     * response has named it.
     */
    val threadStatusMap = HashMap<String, Boolean>()
    /**
     * When true, summary requests pass true as their refresh argument; otherwise they pass null.
     */
    var isRefreshSummary = false

    /**
     * Handlers switch the bar's loading state with copy and a single positional boolean: true when
     * a call starts and false when its answer or error has arrived.
     */
    val bottomInputState = MutableStateFlow(BottomInputState())
    /**
     * Every publish replaces the whole list rather than appending to it, so the chat receives one
     * batch at a time. For example, postMessage("x") publishes [HideActivityIndicator,
     * AddSystemMessage "x"].
     */
    val apiResponses = MutableStateFlow<List<BrisaBexApiResponse>>(emptyList())
    /**
     * Null means there is nothing for the voice screen to speak. A voice summary or voice error
     * sets a value here.
     */
    val voiceInteractionData = MutableStateFlow<VoiceInteractionData?>(null)
    /**
     * Holds the history screen's messages. fetchHistory replaces the last one on failure, and
     * shownHistorySize reads the last loaded list from it.
     */
    val currentUiState = ConversationUiState(emptyList())

    /** The analytics sink the chat screen sets; null until it does. */
    var handleResponseEvent: ((ApiAnaylticsModel) -> Unit)? = null
    /**
     * Every analytics event is sent with this session id.
     */
    var analyticsSessionId = ""
    /**
     * Either "text" or "voice". It becomes the analytics calledFrom when a summary names none, and
     * error events report it.
     */
    var interactionMode = "text"
    /**
     * Reported as the prompt of every voice-summary analytics event, whether the summary succeeds
     * or fails.
     */
    var voicePrompt = ""
    /**
     * Cleared whenever a summary arrives or fails.
     */
    private var pendingSummaryPrompt: String? = null
    /**
     * The chat request currently running. loadTopic and openHistoryThread cancel it before
     * starting their own, so an older answer cannot overwrite a newer one. A streamed explain
     * replaces it with the stream's job, so cancelling later stops the stream.
     */
    internal var activeRequest: Job? = null

    /** The tutor fragment's state: the chat bar's loading over the chat (e.g. while history opens). */
    val chatBotEnabled = MutableStateFlow(false)

    /** Whether the chat history is open over the chat. */
    val isChatHistoryOpen = MutableStateFlow(false)

    /** The chat history screen's state: its list holds the history entries (loading, loaded or failed). */
    val uiState: StateFlow<ConversationUiState> = MutableStateFlow(currentUiState)

    /** Whether a history page or search is loading, and the same as a plain flag for the list's paging. */
    val loadingState = MutableStateFlow(false)
    /**
     * A plain flag that is set together with loadingState, but only in fetchHistory. isPaginating
     * reads it.
     */
    var isFetchingHistory = false

    /** The history thread last opened in the chat; its row shows selected. */
    val selectedHistory = MutableStateFlow<Response?>(null)

    /** Whether a request is running, as the input bar shows it. */
    val sendingState: StateFlow<Boolean> =
        bottomInputState.map { it.isApiLoading }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The telemetry's subject of the chat (the response analytics set it). */
    var currentSubject: String? = null

    /** The topic last explained. */
    var currentTopic: String = ""

    /** The request whose response the telemetry has yet to report; cleared once reported. */
    var requestId: String? = null

    /** The prompts of the last image answer, for the prompt key of an image's click. */
    var prompts2: ArrayList<getPrompts> = ArrayList()

    /** An image of the book the tutor was opened on (the image co-pilot). */
    private var imageCoPilot: AIImageCoPilot? = null

    fun setChatBotEnabled(enabled: Boolean) {
        chatBotEnabled.value = enabled
    }

    fun setChatHistoryOpen(open: Boolean) {
        isChatHistoryOpen.value = open
    }

    /**
     * Has the same effect as setChatHistoryOpen(false).
     */
    fun closeHistory() {
        isChatHistoryOpen.value = false
    }

    fun setImageCopilot(image: AIImageCoPilot?) {
        imageCoPilot = image
    }

    /** Explains a topic picked from the host's topics. */
    fun selectTopic(topic: String) {
        // Explains the single topic. isFromContentSelector is false, so the answer is not marked
        // as coming from a text selection.
        loadTopic(listOf(topic), topic, false)
    }

    /** A glossary term's selection from a flashcard: the term is explained as a selection of the book. */
    fun startFlashcardSelection(selectedText: String?, sourceType: ContentSelectionSourceType, aiFlashcardKeyTerm: FlashcardKeyTerm) {
        // The flashcard's term is used only when selectedText is null. An empty or blank selection
        // is still passed on and stops in startContentSelection: "" is not null, so it never falls
        // back to the term.
        startContentSelection(selectedText ?: aiFlashcardKeyTerm.term, sourceType)
    }

    /** Voice interaction starts a new spoken conversation in the chat. */
    fun startVoiceInteraction() {
        // The "voice" mode stays in place for analytics until resetChat sets it back to "text".
        // Clearing the data means no earlier answer is spoken again.
        interactionMode = "voice"
        voiceInteractionData.value = null
    }

    /** Cancels the running request and starts a new conversation. */
    fun resetChat() {
        // The job is cancelled before the thread is cleared, so the old request's handlers stop
        // publishing into the new conversation.
        activeRequest?.cancel()
        activeRequest = null
        // A fresh state also clears any loading flag that the cancelled request left on.
        bottomInputState.value = BottomInputState()
        isNewConversation = true
        // With threadId null and isNewConversation true, the next request asks the server for a
        // new thread.
        threadId = null
        interactionMode = "text"
    }

    fun clearMessages() {
        // Only the visible messages are cleared. threadId is kept, so the next question continues
        // the same thread.
        apiResponses.value = emptyList()
    }

    /** Whether the last message of the chat is complete; null with no message. */
    fun isLastMessageNewScreen(): Boolean? = apiResponses.value.lastOrNull()?.isLastMessage

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    fun setChannelInfo(info: ChannelInfo) {
        channelInfo = info
    }

    /**
     * Loads the book's past chat threads into the chat history screen, telling the callback when
     * loading starts and what was loaded.
     */
    fun loadHistory(historyDataCallback: ChatHistoryCallback?) {
        // Without a book, the callback is never told that loading started.
        val book = bookInfo ?: return
        viewModelScope.launch {
            // The shared loading and response handlers receive the callback. The error handler
            // posts the error text into the chat rather than onto the history screen.
            collectAsResult(
                this,
                historyRepository.fetchChatHistoryList("bookId", book.bookId, HISTORY_PAGE_SIZE, 0),
                ChatHistoryLoadingCallback(this@BrisaBexViewModel, historyDataCallback),
                ChatHistoryResponseHandler(this@BrisaBexViewModel, historyDataCallback),
                { error ->
                    postMessage(getErrorMessage(error.message ?: "", error.statusCode, resourceProvider))
                    true
                }
            )
        }
    }

    /**
     * Loads the book's first [limit] threads into the history screen (a next page asks again with a
     * larger limit); a failure shows on the screen with its status code.
     */
    fun loadChatHistory(limit: Int) {
        // The list is always fetched from offset 0, so the next page reloads everything up to the
        // new limit. For example, a second page of 20 asks for limit 40 and republishes all 40
        // rows.
        val book = bookInfo ?: return
        viewModelScope.launch {
            fetchHistory(historyRepository.fetchChatHistoryList("bookId", book.bookId, limit, 0))
        }
    }

    /** The book's threads whose titles hold [query], on the history screen. */
    fun searchChatHistory(query: String) {
        val book = bookInfo ?: return
        viewModelScope.launch {
            // A search always returns the first HISTORY_PAGE_SIZE (20) matches from offset 0.
            fetchHistory(historyRepository.searchChatHistory("bookId", book.bookId, HISTORY_PAGE_SIZE, 0, query))
        }
    }

    /**
     * The collection runs in viewModelScope, so it lasts as long as the ViewModel does rather than
     * as long as the coroutine that called it.
     */
    private fun fetchHistory(flow: kotlinx.coroutines.flow.Flow<Result<GetChatHistoryResponse>>) {
        collectAsResult(
            viewModelScope,
            flow,
            {
                // The flag is set before the loading handler runs, so isPaginating already sees
                // true. With a null callback, only this ViewModel's state changes.
                isFetchingHistory = true
                loadingState.value = true
                ChatHistoryLoadingCallback(this, null).invoke()
            },
            { history: GetChatHistoryResponse ->
                ChatHistoryResponseHandler(this, null).invoke(history)
                // The flags are cleared after the handler has published the rows, so paging does
                // not end before the list has updated.
                isFetchingHistory = false
                loadingState.value = false
            },
            { error ->
                isFetchingHistory = false
                loadingState.value = false
                // The last history message is replaced by an error state that carries the status
                // code, so the screen can show a failure that depends on the code.
                currentUiState.replaceLastChatHistoryMessage(
                    ChatHistoryUiState(isLoading = false, error = error.message ?: "", errorCode = error.statusCode)
                )
                true
            }
        )
    }

    /** Renames a thread of the history; the list shows the new title once the server has it. */
    fun renameHistoryThread(thread: Response, title: String) {
        // A thread without an id cannot be renamed, and the method returns silently.
        val id = thread.threadId ?: return
        viewModelScope.launch {
            // On success the list is reloaded at its current size, but never below a page. For
            // example, with 35 rows shown it asks for 35, so the rows the user scrolled through
            // stay; with 5 shown it asks for 20.
            collectAsResult(
                this,
                historyRepository.renameChatTitle(mapOf(THREAD_ID_HEADER to id), ChatTitleRenameRequestDto(title)),
                {},
                { _: ChatTitleRenameResponse -> loadChatHistory(maxOf(shownHistorySize(), HISTORY_PAGE_SIZE)) },
                { error -> postMessage(getErrorMessage(error.message ?: "", error.statusCode, resourceProvider)); true }
            )
        }
    }

    /** Deletes a thread of the history; the list drops it once the server has. */
    fun deleteHistoryThread(thread: Response) {
        // A thread without an id cannot be deleted, and nothing happens.
        val id = thread.threadId ?: return
        viewModelScope.launch {
            // As with rename, success reloads maxOf(shown, 20) rows from offset 0, so the deleted
            // row drops out without collapsing the pages already loaded.
            collectAsResult(
                this,
                historyRepository.deleteChatThread(mapOf(THREAD_ID_HEADER to id)),
                {},
                { _: DeleteChatThreadResponse -> loadChatHistory(maxOf(shownHistorySize(), HISTORY_PAGE_SIZE)) },
                { error -> postMessage(getErrorMessage(error.message ?: "", error.statusCode, resourceProvider)); true }
            )
        }
    }

    /** A next page is loading over a list already shown (the screen keeps no spinner then). */
    fun isPaginating(): Boolean = isFetchingHistory && shownHistorySize() > 0

    /**
     * Finds the last history message whose state is a ChatHistoryUiState with a loaded response
     * list and returns that list's size. It returns 0 when none has loaded, for example when only
     * a loading or failed state exists.
     */
    private fun shownHistorySize(): Int =
        currentUiState.chatHistoryMessages.mapNotNull { (it.state as? ChatHistoryUiState)?.response?.response }
            .lastOrNull()?.size ?: 0

    /**
     * Opens a thread of the history in the chat: its questions and answers, in their order, and the
     * conversation goes on in that thread.
     */
    fun openHistoryThread(thread: Response) {
        // Opening needs both a book and the thread's id; without either, nothing is selected.
        val book = bookInfo ?: return
        val id = thread.threadId ?: return
        // The selection is set before the load, so the row shows as selected even if the load
        // fails.
        selectedHistory.value = thread
        // Any running answer is cancelled, so it cannot replace the thread's messages when it
        // finishes.
        activeRequest?.cancel()
        activeRequest = viewModelScope.launch {
            // Fetches up to HISTORY_THREAD_SIZE (50) entries of the thread in ascending order, so
            // the oldest exchange comes first.
            collectAsResult(
                this,
                historyRepository.fetchChatHistoryPage("bookId", book.bookId, id, "asc", HISTORY_THREAD_SIZE, 0),
                LoadingStartAction(this@BrisaBexViewModel),
                { details: ChatHistoryDetailsResponse ->
                    threadId = id
                    // Later questions go to the opened thread instead of starting a new one.
                    isNewConversation = false
                    // Ends the loading state that LoadingStartAction turned on.
                    bottomInputState.value = bottomInputState.value.copy(false)
                    // Each entry becomes its question, if it has one, followed by its answer, and
                    // flatMap keeps the order. For example, two entries with questions give q1,
                    // a1, q2, a2. Only String parts of aiResponse are kept, joined with newlines,
                    // and only the entry's first request id is used.
                    apiResponses.value = details.response.flatMap { entry ->
                        listOfNotNull(
                            entry.userInput?.let {
                                BrisaBexApiResponse(content = it, messageType = AIMessageCommand.AddSystemMessage, userCommand = it)
                            },
                            BrisaBexApiResponse(
                                requestId = entry.requestIds?.firstOrNull(),
                                content = entry.aiResponse?.filterIsInstance<String>()?.joinToString("\n"),
                                messageType = AIMessageCommand.AddSystemMessage,
                                intentType = entry.intentType
                            )
                        )
                    }
                },
                { error ->
                    bottomInputState.value = bottomInputState.value.copy(false)
                    // The loading state is switched off first, then postMessage replaces the chat
                    // list with the error text.
                    postMessage(getErrorMessage(error.message ?: "", error.statusCode, resourceProvider))
                    true
                }
            )
        }
    }

    /** The feedback the user gave on each answer (by its response id): a second choice changes it. */
    private val feedbackIds = HashMap<String, String>()

    /**
     * Sends the user's like or dislike of an answer, with the reasons ticked and the comment, to the
     * server; a failure shows in the chat.
     */
    fun submitFeedback(answer: BrisaBexApiResponse, data: FeedbackSubmitData) {
        // Feedback needs the book plus the answer's request and response ids. An answer missing
        // any of them sends nothing.
        val book = bookInfo ?: return
        val requestId = answer.requestId ?: return
        val responseId = answer.responseId ?: return
        // The feedback id stored for this response decides the call. The first choice creates
        // feedback; a later choice updates the stored one.
        val held = feedbackIds[responseId]
        // Only REPORT_AS_POSITIVE is sent as "positive"; every other category is sent as
        // "negative". feedbackId is null on a first submission.
        val request = FeedbackRequestDto(
            bookId = book.bookId,
            requestId = requestId,
            responseId = responseId,
            feedbackId = held,
            feedbackType = if (data.feedbackCategory == FeedbackCategory.REPORT_AS_POSITIVE) "positive" else "negative",
            comment = data.comment,
            reasons = data.reasonForDislike
        )
        viewModelScope.launch {
            // The id is stored only after a successful create or update. If a create fails, the
            // next try creates again.
            collectAsResult(
                this,
                if (held == null) feedbackRepository.createFeedback(request) else feedbackRepository.updateFeedback(request),
                {},
                { feedback: Feedback -> feedbackIds[responseId] = feedback.feedbackId },
                { error -> postMessage(getErrorMessage(error.message ?: "", error.statusCode, resourceProvider)); true }
            )
        }
    }

    /** Shows a system message in the chat, or only hides the activity indicator when there is none. */
    fun postMessage(message: String?) {
        // HideActivityIndicator always comes first. With a null message the published list
        // contains only that item.
        val responses = ArrayList<BrisaBexApiResponse>()
        responses.add(BrisaBexApiResponse(messageType = AIMessageCommand.HideActivityIndicator))
        if (message != null) {
            responses.add(BrisaBexApiResponse(content = message, messageType = AIMessageCommand.AddSystemMessage))
        }
        apiResponses.value = responses
    }

    /** The summary goes to the chat as a system message, with the user's prompt when given. */
    private fun showSummary(summary: GetSummary, prompt: String?) {
        // The indicator is hidden in the same batch that shows the summary. Feedback options are
        // enabled because the summary carries request and response ids.
        apiResponses.value = listOf(
            BrisaBexApiResponse(messageType = AIMessageCommand.HideActivityIndicator),
            BrisaBexApiResponse(
                requestId = summary.requestId,
                responseId = summary.responseId,
                content = summary.summaryText,
                messageType = AIMessageCommand.AddSystemMessage,
                intentType = IntentType.SUMMARIZE_FEATURE.type,
                userCommand = prompt,
                showFeedbackOptions = true
            )
        )
    }

    private fun onSummaryReceived(
        summary: GetSummary,
        prompt: String?,
        contentType: String?,
        calledFrom: String?,
        optionTag: String?
    ) {
        // A summary that arrives turns off the input bar's loading state.
        pendingSummaryPrompt = null
        bottomInputState.value = bottomInputState.value.copy(false)
        // The thread is adopted only when the summary names a non-empty one; otherwise the
        // conversation keeps its current state.
        if (!summary.threadId.isNullOrEmpty()) {
            threadId = summary.threadId
            isNewConversation = false
        }
        showSummary(summary, prompt)
        // The analytics event falls back from calledFrom to interactionMode, from contentType to
        // optionTag and then to "", and from a missing options value to "bullet_points".
        if (handleResponseEvent != null) {
            handleResponseEvent?.invoke(
                ApiAnaylticsModel(
                    analyticsSessionId,
                    calledFrom ?: interactionMode,
                    IntentType.SUMMARIZE_FEATURE.type,
                    contentType ?: (optionTag ?: ""),
                    summary.prompts ?: ArrayList(),
                    summary.options ?: "bullet_points"
                )
            )
        }
    }

    /** Voice answers are handed to the voice screen, which speaks them. */
    private fun playVoiceResponse(text: String, type: String, context: Context) {
        // The voice screen observes this flow; setting a new value is how an answer gets spoken.
        voiceInteractionData.value = VoiceInteractionData(intentType = type, resultContent = text)
    }

    /**
     * Turns an error text and status code into the description that the analytics events carry.
     */
    internal fun getErrorDescription(error: String, code: Int): String =
        getErrorMessageForStatus(error, code, resourceProvider)

    /**
     * Asks the tutor which topics the selected text is about. ContentSelectorHandler offers several
     * as buttons and explains a single one at once; ContentSelectorErrorHandler reports a failure.
     */
    fun startContentSelection(selectedText: String?, sourceType: ContentSelectionSourceType) {
        // Needs a book and a selection that is not blank; otherwise no request is made.
        val book = bookInfo ?: return
        if (selectedText.isNullOrBlank()) return
        // The selection is sent with the book's index and product model, and its context carries
        // the book id as a key-value pair.
        val request = ContentSelectorTopicRequestDto(
            bookId = book.bookId,
            indexId = book.indexId,
            productModel = book.productModel,
            userSelectedContent = selectedText,
            context = listOf(KeyValuePair("bookId", book.bookId))
        )
        // The job is stored so that resetChat or a following loadTopic can cancel it.
        activeRequest = viewModelScope.launch {
            collectAsResult(
                this,
                contentSelectorTopicRepository.fetchContentSelectionTopic(
                    request,
                    if (isNewConversation) true else null,
                    currentThreadId
                ),
                LoadingStartAction(this@BrisaBexViewModel),
                ContentSelectorHandler(
                    this@BrisaBexViewModel,
                    selectedText,
                    TopicProviderRegistry.getProvider()?.getTopicNames() ?: emptyList()
                ),
                ContentSelectorErrorHandler(this@BrisaBexViewModel)
            )
        }
    }

    /**
     * Explains one topic of the book. A streamed answer grows in the chat, event by event, until
     * the server marks it done; an answer the tutor cannot give shows the intent error.
     */
    internal fun loadTopic(topics: List<String>, topic: String, isFromContentSelector: Boolean) {
        // Both a book and a base URL are required; with either missing, currentTopic keeps its old
        // value.
        val book = bookInfo ?: return
        val url = baseUrl ?: return
        currentTopic = topic
        // An earlier answer is cancelled, so its handlers cannot overwrite this topic's answer.
        activeRequest?.cancel()
        activeRequest = viewModelScope.launch {
            // The request is built from the book with an empty first list, and the topic is passed
            // both as the topic and as userTopic. The thread arguments follow the rules of
            // isNewConversation.
            collectAsResult(
                this,
                explainRepository.generateChat(
                    url = url + EXPLAIN_PATH,
                    request = book.createExplainRequest(emptyList(), topic, userTopic = topic),
                    isNewThread = if (isNewConversation) true else null,
                    threadId = currentThreadId
                ),
                LoadingStartAction(this@BrisaBexViewModel),
                { explain: ExplainDto -> onExplainStarted(explain, url, isFromContentSelector) },
                ExplainErrorHandler(this@BrisaBexViewModel)
            )
        }
    }

    private fun onExplainStarted(explain: ExplainDto, url: String, isFromContentSelector: Boolean) {
        // Stored so that telemetry can report this request's response.
        requestId = explain.requestId
        // The thread is adopted only when the response names a non-empty one.
        if (!explain.threadId.isNullOrEmpty()) {
            threadId = explain.threadId
            isNewConversation = false
        }
        // A non-streamed answer arrives whole. An invalid AI response shows the localized intent
        // error; otherwise the response text is shown, falling back to the paragraph.
        if (!explain.useStream) {
            bottomInputState.value = bottomInputState.value.copy(false)
            apiResponses.value = listOf(
                BrisaBexApiResponse(
                    requestId = explain.requestId,
                    responseId = explain.responseId,
                    content = if (explain.isNotValidAIResponse) {
                        resourceProvider.getString(R.string.ai_tutor_error_intent_type)
                    } else {
                        explain.response?.text ?: explain.paragraph
                    },
                    messageType = AIMessageCommand.AddSystemMessage,
                    intentType = explain.intentType,
                    isFromContentSelector = isFromContentSelector
                )
            )
            // The return keeps a complete answer from also opening a stream.
            return
        }
        // Collects the answer across events. Each event republishes the whole text so far: events
        // "The ", "cell" and a final "." with DONE publish "The ", "The cell" and "The cell.".
        val answer = StringBuilder()
        // Replaces the first request's job with the stream's job, so resetChat or the next topic
        // cancels the stream itself.
        activeRequest = viewModelScope.launch {
            // The stream is addressed by the request id and thread id that came back in the first
            // response.
            explainRepository.streamExplain(url + EXPLAIN_STREAM_PATH, explain.requestId, explain.threadId)
                .transformWhile { part ->
                    emit(part)
                    // The status is compared ignoring case, so "done" and "DONE" both end the
                    // stream. A Success whose data is null has a null status that never matches,
                    // so the stream continues.
                    !(part is Result.Failure ||
                        (part is Result.Success && part.data?.streamStatus.equals(BrisaBexStreamStatus.DONE.type, true)))
                }
                .collect { part ->
                    if (part is Result.Failure) {
                        // A failure replaces the text streamed so far with the hide-indicator
                        // message and the error.
                        bottomInputState.value = bottomInputState.value.copy(false)
                        postMessage(getErrorMessage(part.data ?: "", part.code, resourceProvider))
                    } else if (part is Result.Success) {
                        val event = part.data!!
                        answer.append(event.content ?: "")
                        // Only the final event marks the message as last and enables feedback; the
                        // events before it show the growing text without them.
                        val done = event.streamStatus.equals(BrisaBexStreamStatus.DONE.type, true)
                        if (done) {
                            bottomInputState.value = bottomInputState.value.copy(false)
                        }
                        // Every event publishes a single message under the same request id. The
                        // response id comes from the event when it has one, otherwise from the
                        // first response.
                        apiResponses.value = listOf(
                            BrisaBexApiResponse(
                                requestId = explain.requestId,
                                responseId = event.responseId ?: explain.responseId,
                                content = answer.toString(),
                                messageType = AIMessageCommand.AddSystemMessage,
                                intentType = explain.intentType,
                                isLastMessage = done,
                                showFeedbackOptions = done,
                                isFromContentSelector = isFromContentSelector
                            )
                        )
                    }
                }
        }
    }

    /** The content range reported when a response names no source type. */
    internal fun defaultSourceType(): String = ""

    /** Sets the input bar's loading flag before the handlers publish their messages. */
    internal fun showResponses(isLoading: Boolean, responses: List<BrisaBexApiResponse>) {
        bottomInputState.value = bottomInputState.value.copy(isLoading)
    }

    /** The practice questions of a channel response, in their order, as the chat lists them. */
    internal fun toChannelQuestionItems(response: ChannelQuestionResponse): List<ChannelQuestionUIItem> =
        response.practiceAssets.orEmpty().mapIndexed { index, asset ->
            ChannelQuestionUIItem(
                id = asset.id,
                solutionId = asset.params?.solutionId,
                title = asset.params?.title,
                description = asset.params?.question?.params?.rtext ?: asset.params?.rtext,
                params = ParamsUIItem(
                    thumbUrl = asset.params?.thumbUrl,
                    duration = asset.params?.duration,
                    title = asset.params?.title,
                    creatorId = asset.params?.creatorId,
                    url = asset.channelsUrl ?: asset.params?.url,
                    isFree = asset.params?.isFree
                ),
                intentType = IntentType.PRACTICE_FEATURE.type,
                containerOrder = index.toString(),
                topic = asset.locationData?.topicTitle,
                content_type = asset.contentType,
                chapter = asset.locationData?.chapterTitle
            )
        }

    /** The videos of a channel response, in their order, as the chat lists them. */
    internal fun toChannelVideoItems(response: ChannelVideoResponse): List<ChannelVideoUIItem> =
        response.conceptAssets.orEmpty().mapIndexed { index, asset ->
            ChannelVideoUIItem(
                id = asset.id,
                params = ParamsUIItem(
                    thumbUrl = asset.params?.thumbUrl,
                    duration = asset.params?.duration,
                    title = asset.params?.title,
                    creatorId = asset.params?.creatorId,
                    url = asset.channelsUrl ?: asset.params?.url,
                    isFree = asset.params?.isFree
                ),
                locationData = LocationDataUIItem(
                    chapterTitle = asset.locationData?.chapterTitle ?: response.chapter?.title,
                    topicTitle = asset.locationData?.topicTitle ?: response.topic?.title
                ),
                intentType = IntentType.CHANNELS_VIDEO_FEATURE.type,
                containerOrder = index.toString(),
                topic = asset.locationData?.topicTitle ?: response.topic?.title,
                content_type = asset.contentType,
                chapter = asset.locationData?.chapterTitle ?: response.chapter?.title
            )
        }

    /**
     * Logged at error level under TAG with the raw message, separate from the text shown to the
     * user.
     */
    private fun logApiError(message: String?) {
        Log.e(TAG, "AI tutor request failed: $message")
    }

    /**
     * Uses its own bookInfo argument, which shadows the field, so it works even while the field is
     * null.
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
            // Without a book, nothing is shown, not even the loading state.
            if (bookInfo == null) {
                return@launch
            }
            // The same content type goes into the request and into the analytics event on success.
            val contentType = toContentType(optionTag)
            val request = bookInfo.createSummaryRequest(pages, level, contentType)
            // Only ask the backend for a refreshed summary when requested; reuse the active thread if one exists.
            val flow = summaryRepository.getSummary(
                request,
                if (isRefreshSummary) true else null,
                if (!currentThreadId.isNullOrEmpty()) currentThreadId else null
            )
            // The start action turns on the input bar's loading state before the summary call
            // runs.
            collectAsResult(
                this,
                flow,
                {
                    bottomInputState.value = bottomInputState.value.copy(true)
                },
                { summary: GetSummary ->
                    onSummaryReceived(summary, prompt, contentType, calledFrom, optionTag)
                },
                { error: ApiException ->
                    pendingSummaryPrompt = null
                    // The loading state is switched off. An error without a message publishes only
                    // the hide-indicator item.
                    bottomInputState.value = bottomInputState.value.copy(false)
                    val responses = ArrayList<BrisaBexApiResponse>()
                    responses.add(BrisaBexApiResponse(messageType = AIMessageCommand.HideActivityIndicator))
                    if (error.message != null) {
                        // The text shown depends on both the server message and the status code.
                        val errorText = getErrorMessage(error.message!!, error.statusCode, resourceProvider)
                        responses.add(
                            BrisaBexApiResponse(
                                id = "",
                                content = errorText,
                                messageType = AIMessageCommand.AddSystemMessage
                            )
                        )
                    }
                    apiResponses.value = responses
                    // Cancels whatever job activeRequest holds. getSummary does not store its own
                    // job there, so this summary's coroutine is not the one stored.
                    activeRequest?.cancel()
                    // handleResponseEvent stays null until an analytics handler has been set.
                    if (handleResponseEvent != null) {
                        // The error event's intent is "Error". Its errorCode keeps the extracted
                        // code only when it equals "BRLN0001" and is empty otherwise.
                        handleResponseEvent?.invoke(
                            ApiAnaylticsModel(
                                analyticsSessionId,
                                interactionMode,
                                "Error",
                                optionTag ?: "",
                                ArrayList(),
                                errorMessage = getErrorDescription(error.message ?: "", error.statusCode),
                                errorCode = if ("BRLN0001" == extractErrorCode(error.message ?: "", error.statusCode)) "BRLN0001" else ""
                            )
                        )
                    }
                    // The raw message is also logged.
                    logApiError(error.message)
                    true
                }
            )
        }
    }

    /**
     * The voice variant has an empty start action, so the input bar's loading state is never
     * switched. Its answer goes both to the chat and to the voice screen.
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
            // Without a book, the voice screen gets nothing, not even an error.
            if (bookInfo == null) {
                return@launch
            }
            // Builds the same request as getSummary from the argument book, pages, level and
            // converted option tag.
            val request = bookInfo.createSummaryRequest(pages, level, toContentType(optionTag))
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
                        // The stored id is read back through currentThreadId. It was just set from
                        // a non-empty value, so the null check always passes here.
                        threadId = summary.threadId
                        val activeThreadId = currentThreadId
                        if (activeThreadId != null) {
                            isNewConversation = false
                            threadStatusMap[activeThreadId] = false
                        }
                    }
                    // The summary is shown in the chat first and then handed to the voice screen
                    // to be spoken.
                    showSummary(summary, prompt)
                    val type = IntentType.SUMMARIZE_FEATURE
                    playVoiceResponse(summary.summaryText, type.type, context = context)
                    // The success event always reports "voice" as calledFrom, whatever
                    // interactionMode holds.
                    if (handleResponseEvent != null) {
                        handleResponseEvent?.invoke(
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
                    if (err.statusCode == 403) {
                        // The voice screen receives the text with the INTERNAL_ERROR intent in
                        // both branches. The chat list is left unchanged.
                        val message = getErrorMessage(err.message ?: "", err.statusCode, resourceProvider)
                        voiceInteractionData.value =
                            VoiceInteractionData(IntentType.INTERNAL_ERROR.type, resultContent = message)
                    } else {
                        val message = resourceProvider.getString(R.string.ai_tutor_voice_error_message)
                        voiceInteractionData.value =
                            VoiceInteractionData(IntentType.INTERNAL_ERROR.type, resultContent = message)
                    }
                    if (handleResponseEvent != null) {
                        // The error event reports interactionMode as calledFrom, unlike the
                        // success event's fixed "voice".
                        handleResponseEvent?.invoke(
                            ApiAnaylticsModel(
                                analyticsSessionId,
                                interactionMode,
                                "Error",
                                voicePrompt,
                                ArrayList(),
                                errorMessage = getErrorDescription(err.message ?: "", err.statusCode),
                                errorCode = if ("BRLN0001" == extractErrorCode(err.message ?: "", err.statusCode)) "BRLN0001" else ""
                            )
                        )
                    }
                    logApiError(err.message)
                    true
                }
            )
        }
    }

    companion object {
        private const val TAG = "BrisaBexViewModel"
        /**
         * The page size for search and the minimum size for a reload after rename or delete.
         */
        private const val HISTORY_PAGE_SIZE = 20
        /**
         * The number of entries fetched when a past thread is opened.
         */
        private const val HISTORY_THREAD_SIZE = 50
        /**
         * The header name under which rename and delete send the thread's id.
         */
        private const val THREAD_ID_HEADER = "thread-id"
        /**
         * These paths are appended directly to baseUrl, the first for the explain request and the
         * second for its stream.
         */
        private const val EXPLAIN_PATH = "api/1.0/explain"
        private const val EXPLAIN_STREAM_PATH = "api/1.0/explain/stream"
    }
}
