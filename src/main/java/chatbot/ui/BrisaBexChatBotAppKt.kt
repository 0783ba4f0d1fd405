/*
 * Builds the top-level chat screen, plus a helper that packages the newest chat response for voice
 * feedback. The composable keeps local UI flags for the input text, FAQ panel, cleared state,
 * disclaimer web view and feedback submission, and reads loading, sheet-visibility and
 * network-error flows from the view model. It places ChatBotHeader, a divider and ChatBotScreen in
 * a column, then overlays the feedback popup, FAQ and disclaimer dialogs when their flags are set.
 * The header and the screen each get the same clear-chat and chat-history handlers, and both
 * handlers cancel an unfinished request before they go on.
 */
package chatbot.ui

import app.chatbot.ui.NoNetworkAlertDialog
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.e1_2
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.core.LocalAppTheme
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelVideoData
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.CitationImage
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.LinkItem
import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TemplateCallbackDataModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.UiAnalyticsEvent
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.UiEvent
import com.dratetia.brisabex.network.NetworkUtility
import feedback.VoiceFeedbackPopUp
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.VoiceFeedbackData
import unnamed.VoiceFeedbackUiState
import app.chat.format.ChatHistoryGrouper

/**
 * Returns null when the response list is empty; otherwise it uses only the last response. The
 * intent type becomes a label: a value equal to SUMMARIZE_FEATURE.type gives "SUMMARY",
 * PRACTICE_FEATURE gives "PRACTICE", EXPLAIN_FEATURE gives "EXPLAIN", and any other value gives an
 * empty string.
 */
fun buildResponseJson(viewModel: BrisaBexViewModel): JSONObject? {
    val responses = viewModel.getChatResponses().value
    if (responses.isEmpty()) return null

    val response = responses.last()
    val type = when (response.intentType) {
        IntentType.SUMMARIZE_FEATURE.type -> "SUMMARY"
        IntentType.PRACTICE_FEATURE.type -> "PRACTICE"
        IntentType.EXPLAIN_FEATURE.type -> "EXPLAIN"
        else -> ""
    }

    val json = JSONObject()
    // Null content becomes an empty string. Newlines and double quotes are escaped before Base64
    // encoding, so content a, newline, b is encoded as the four characters a, backslash, n, b.
    val safeContent = (response.content ?: "")
        .replace("\n", "\\n")
        .replace("\"", "\\\"")

    // The object carries the four keys requestId, responseId, content and type, taken from the
    // same last response.
    json.put("requestId", response.requestId)
    json.put("responseId", response.responseId)
    json.put("content", ChatHistoryGrouper.encodeBase64(safeContent))
    json.put("type", type)
    return json
}

@Composable
fun BrisaBexChatBotApp(
    viewModel: BrisaBexViewModel,
    modifier: Modifier = Modifier,
    onInputChange: ((TextFieldValue) -> Unit)? = null,
    sessionTitle: String? = null,
    onStart: (() -> Unit)? = null,
    onStop: (() -> Unit)? = null,
    placeholder: String? = null,
    onChatHistoryClick: () -> Unit,
    onVoiceInteractionCallBack: () -> Unit,
    audioPlayerChangeListener: (Boolean, e1_2) -> Unit,
    handleEvent: (UiEvent) -> Unit,
    handleResponseEvent: (ApiAnaylticsModel) -> Unit,
    onClearChatClick: () -> Unit,
    handleWebViewEvent: (UiAnalyticsEvent) -> Unit,
    onLinkClickListener: (LinkItem) -> Unit,
    onImageClickListener: (CitationImage) -> Unit,
    onOpenFlashCardClickListener: (FlashcardKeyTerm) -> Unit,
    onChannelVideoClick: ((ChannelVideoData) -> Unit)? = null,
    onChannelVideoLongClick: ((ChannelVideoData) -> Unit)? = null,
    headerTitle: String?,
    topicId: String? = null,
    onTemplateCallback: ((TemplateCallbackDataModel) -> Unit)? = null,
    onBackPressed: (() -> Unit)? = null,
    onGalleryResult: (Uri) -> Unit,
    bitmap: Bitmap? = null,
    onDismiss: (() -> Unit)? = null,
    showInput: Boolean? = false
) {
    val appTheme = LocalAppTheme.current

    val context = LocalContext.current
    // This runs on every recomposition with the current topicId, not only once.
    viewModel.setComprehensionMode(topicId)
    // This uses remember rather than rememberSaveable, so the typed text is lost on a
    // configuration change. The flags below use rememberSaveable and survive it.
    var inputValue by remember { mutableStateOf(TextFieldValue("")) }
    var showFaqPanel by rememberSaveable { mutableStateOf(false) }
    var isChatCleared by rememberSaveable { mutableStateOf(false) }
    var showDisclaimerWebView by rememberSaveable { mutableStateOf(false) }

    // ChatBotScreen receives the cleared flag only while this loading flow is false, so the
    // cleared state stays hidden during loading.
    val showFooter = viewModel.getLoadingFlow().collectAsState()

    var isFeedbackSubmitted by rememberSaveable { mutableStateOf(false) }

    // While true, the voice feedback popup is shown over the column.
    val isSheetVisible = viewModel.getIsShowing().collectAsState()

    // Drives the no-network dialog at the end of the composable.
    val networkError = viewModel.getIsLoading2().collectAsState()

    LaunchedEffect(networkError.value) {
    }

    Surface(
        modifier = modifier
            .fillMaxSize()
            // Detect tap on screen
            .pointerInput(Unit) {
                // Because the key is Unit, the tap detector is not restarted on recomposition. Any
                // tap closes the FAQ and disclaimer dialogs and clears the cleared flag.
                coroutineScope {
                    launch {
                        detectTapGestures(onTap = {
                            showFaqPanel = false
                            showDisclaimerWebView = false
                            isChatCleared = false
                        })
                    }
                }
            }
    ) {
        // The background and divider colors come from the theme and fall back to the light
        // resources when the theme value is null.
        Column(
            modifier = Modifier
                .background(
                    color = colorResource(
                        id = appTheme.backGroundColor ?: R.color.brisaBexBackgroundColorLight
                    )
                )
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
        ) {
            // The arguments are positional, so their order must match ChatBotHeader's parameters:
            // the FAQ and start action, onStop, clear chat, chat history, then the title.
            ChatBotHeader(
                {
                    // Opens the FAQ panel first, then notifies the host through onStart if it is
                    // set.
                    showFaqPanel = true
                    onStart?.invoke()
                },
                onStop,
                {
                    // Resets the chat, marks it cleared and empties the input. It then resets
                    // input and session state and cancels a pending request. After that it clears
                    // the chat, notifies the host, stops processing and calls onChatCleared.
                    viewModel.resetChat()
                    isChatCleared = true
                    inputValue = TextFieldValue("")
                    viewModel.resetInputState()
                    viewModel.resetSessionState()
                    // Cancel the pending request if it has not finished yet
                    if (!viewModel.isRequestCompleted()) {
                        // Cancels only when the request is not completed, the current id is
                        // non-empty, the status map is not empty, and the map holds false for that
                        // id. For example, with the map {"r1": false} and id "r1" it cancels; with
                        // {"r1": true}, or with no entry for "r1", it does not.
                        viewModel.getCurrentRequestId()?.let { requestId ->
                            if (requestId.isNotEmpty() && viewModel.getRequestStatusMap().size > 0) {
                                val status = viewModel.getRequestStatusMap()[requestId]
                                if (status != null && !status) {
                                    viewModel.cancelCurrentRequest()
                                }
                            }
                        }
                    }
                    viewModel.clearChat()
                    onClearChatClick()
                    viewModel.setProcessing(false)
                    viewModel.onChatCleared()
                },
                {
                    // Cancel the pending request if it has not finished yet
                    if (!viewModel.isRequestCompleted()) {
                        viewModel.getCurrentRequestId()?.let { requestId ->
                            if (requestId.isNotEmpty() && viewModel.getRequestStatusMap().size > 0) {
                                val status = viewModel.getRequestStatusMap()[requestId]
                                if (status != null && !status) {
                                    viewModel.cancelCurrentRequest()
                                }
                            }
                        }
                    }
                    // History loading is set to true before the connectivity check. When the
                    // device is offline, no fetch is made and the mutable flag from
                    // getMutableIsLoading2 is set to false. A missing book info passes a null book
                    // id together with 0.
                    viewModel.setHistoryLoading(true)
                    if (NetworkUtility.isInternetConnected(context) == true) {
                        viewModel.fetchChatHistory(viewModel.getBookInfo()?.bookId, 0)
                    } else {
                        viewModel.getMutableIsLoading2().value = false
                    }
                    // The host callback runs whether or not a fetch was started.
                    onChatHistoryClick()
                },
                headerTitle
            )

            // A 1 dp divider sits between the header and the chat body.
            Divider(
                modifier = Modifier.height(1.dp),
                color = colorResource(id = appTheme.dividerColor ?: R.color.brisaBexDividerColorLight)
            )

            // The arguments are again positional. The clear and history lambdas here repeat the
            // header's, so both entry points reset and cancel in the same way.
            ChatBotScreen(
                viewModel,
                { inputMessage ->
                    inputValue = inputMessage
                    // The local field is updated first, then the new value is forwarded to the
                    // optional host listener.
                    onInputChange?.invoke(inputMessage)
                },
                sessionTitle,
                placeholder,
                inputValue,
                isChatCleared && !showFooter.value,
                { isChatCleared = false },
                onVoiceInteractionCallBack,
                audioPlayerChangeListener,
                {
                    // Same sequence as the header's clear action: reset, mark cleared, empty
                    // input, cancel a pending request, clear, and notify the host.
                    viewModel.resetChat()
                    isChatCleared = true
                    inputValue = TextFieldValue("")
                    viewModel.resetInputState()
                    viewModel.resetSessionState()
                    // Cancel the pending request if it has not finished yet
                    if (!viewModel.isRequestCompleted()) {
                        viewModel.getCurrentRequestId()?.let { requestId ->
                            if (requestId.isNotEmpty() && viewModel.getRequestStatusMap().size > 0) {
                                val status = viewModel.getRequestStatusMap()[requestId]
                                if (status != null && !status) {
                                    viewModel.cancelCurrentRequest()
                                }
                            }
                        }
                    }
                    viewModel.clearChat()
                    onClearChatClick()
                    viewModel.setProcessing(false)
                    viewModel.onChatCleared()
                },
                { onStart?.invoke() },
                {
                    // Cancel the pending request if it has not finished yet
                    if (!viewModel.isRequestCompleted()) {
                        // Same cancellation rule as above: an unfinished request whose id maps to
                        // false in the status map is cancelled before the history is requested.
                        viewModel.getCurrentRequestId()?.let { requestId ->
                            if (requestId.isNotEmpty() && viewModel.getRequestStatusMap().size > 0) {
                                val status = viewModel.getRequestStatusMap()[requestId]
                                if (status != null && !status) {
                                    viewModel.cancelCurrentRequest()
                                }
                            }
                        }
                    }
                    // As in the header, loading is set first. When offline, the flag is set to
                    // false instead of fetching, and onChatHistoryClick still runs.
                    viewModel.setHistoryLoading(true)
                    if (NetworkUtility.isInternetConnected(context) == true) {
                        viewModel.fetchChatHistory(viewModel.getBookInfo()?.bookId, 0)
                    } else {
                        viewModel.getMutableIsLoading2().value = false
                    }
                    onChatHistoryClick()
                },
                handleEvent,
                handleResponseEvent,
                handleWebViewEvent,
                onLinkClickListener,
                onImageClickListener,
                isFeedbackSubmitted,
                { isFeedbackSubmitted = it },
                onOpenFlashCardClickListener,
                onChannelVideoClick,
                onChannelVideoLongClick,
                { onTemplateCallback?.invoke(it) },
                onBackPressed,
                onGalleryResult,
                bitmap,
                onDismiss,
                showInput
            )
        }

        if (isSheetVisible.value) {
            // On submit, the category and the latest response JSON are stored in the view model.
            // The stored JSON is then read back for the analytics event, and an empty JSONObject
            // is used when it is null, for example when there are no responses. Finally the popup
            // is hidden and isFeedbackSubmitted is set, which ChatBotScreen receives.
            VoiceFeedbackPopUp(
                onDismiss = { viewModel.setFeedbackPopupVisible(false) },
                onSubmit = {
                    viewModel.setVoiceFeedback(
                        VoiceFeedbackData(it.feedbackCategory, responseJson = buildResponseJson(viewModel))
                    )
                    handleWebViewEvent(
                        UiAnalyticsEvent.OnFeedbackVoiceEvent(
                            it.feedbackCategory,
                            viewModel.getVoiceFeedback()?.responseJson ?: JSONObject()
                        )
                    )
                    viewModel.setFeedbackPopupVisible(false)
                    isFeedbackSubmitted = true
                },
                feedbackState = VoiceFeedbackUiState(viewModel.getVoiceFeedbackOptions())
            )
        }

        // "Learn more" closes the FAQ panel and opens the disclaimer view. Both flags are
        // saveable, so whichever dialog is open stays open after a configuration change.
        if (showFaqPanel) {
            FaqDialog(
                onDismiss = { showFaqPanel = false },
                onLearnMoreClick = {
                    showFaqPanel = false
                    showDisclaimerWebView = true
                }
            )
        }
        // Dismissing the dialog clears only its own flag.
        if (showDisclaimerWebView) {
            DialogWebView(
                url = "https://www.vendor.example/en-us/privacy-center/resources/ai-frequently-asked-questions.html",
                onDismiss = { showDisclaimerWebView = false })
        }
    }
    // This sits outside the Surface, so it is drawn after it. Dismissing it writes false to the
    // flag returned by getMutableIsLoading2.
    if (networkError.value) {
        NoNetworkAlertDialog(
            onDismiss = {
                viewModel.getMutableIsLoading2().value = false
            }
        )
    }
}
