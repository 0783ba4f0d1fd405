package brisabex.chat.fragment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import android.view.ViewGroup
import androidx.compose.foundation.layout.height
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.ChatBotWebViewHolder
import org.json.JSONObject
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.chathistory.ui.ChatHistoryScreen
import app.contentselector.EquationTextRenderer
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import feedbackdialog.showFeedbackDialog
import unnamed.FeedbackUiState
import com.dratetia.brisabex.R

/**
 * The tutor's screen in [BrisaBexFragment]: a header with the chat history, voice and close
 * actions, the loading bar while a request runs, and the chat's messages as the view model
 * publishes them (a streamed answer grows as its events arrive; a finished one takes the user's
 * feedback), with the chat history over them while it is open. Each answer's response is reported
 * to the host's telemetry while the screen is shown.
 */
@Composable
internal fun BrisaBexScreenContent(
    targetView: ComposeView,
    brisaBexFragment: BrisaBexFragment,
    isSending: Boolean,
    latexViewRenderer: EquationTextRenderer?,
) {
    val viewModel = brisaBexFragment.viewModel
    val scope = rememberCoroutineScope()
    val responses by viewModel.apiResponses.collectAsState()
    DisposableEffect(viewModel) {
        val analytics = ApiResponseAnalyticsHandler(brisaBexFragment)
        viewModel.handleResponseEvent = { analytics.onApiAnalytics(it) }
        onDispose { viewModel.handleResponseEvent = null }
    }
    LaunchedEffect(responses) {
        responses.lastOrNull { it.content != null }?.let {
            ChatBotWebViewHolder.send("showAnswer", JSONObject().put("content", it.content)
                .put("requestId", it.requestId).put("responseId", it.responseId).toString())
        }
    }
    val historyOpen by viewModel.isChatHistoryOpen.collectAsState()
    var feedbackOn by remember { mutableStateOf<Pair<BrisaBexApiResponse, FeedbackCategory>?>(null) }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth()) {
                TextButton(onClick = HistoryOpenAction(brisaBexFragment, scope)) {
                    Text(stringResource(R.string.ai_tutor_chat_history_text))
                }
                TextButton(onClick = VoiceInteractionClickAction(brisaBexFragment)) {
                    Text(stringResource(R.string.ai_tutor_a11y_voice_icon))
                }
                TextButton(onClick = CloseTutorAction(brisaBexFragment)) {
                    Text(stringResource(R.string.ai_tutor_a11y_close))
                }
            }
            if (isSending) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The chat's template: the user's questions, topics, quiz and feedback go from it, answers are shown in it.
            AndroidView({ ChatBotWebViewHolder.getOrCreateWebView(it).apply { (parent as? ViewGroup)?.removeView(this) } },
                Modifier.fillMaxWidth().height(240.dp))
            LazyColumn(Modifier.fillMaxSize()) {
                items(responses) { response ->
                    response.content?.let { Text(it, Modifier.padding(16.dp)) }
                    // A finished answer takes the user's like or dislike.
                    if (response.showFeedbackOptions == true) {
                        Row {
                            TextButton(onClick = { feedbackOn = response to FeedbackCategory.REPORT_AS_POSITIVE }) {
                                Text(stringResource(R.string.ai_tutor_positive_feedback))
                            }
                            TextButton(onClick = { feedbackOn = response to FeedbackCategory.REPORT_AS_NEGATIVE }) {
                                Text(stringResource(R.string.ai_tutor_negative_feedback))
                            }
                        }
                    }
                }
            }
        }
        feedbackOn?.let { (answer, category) ->
            showFeedbackDialog(
                onDismissRequest = { feedbackOn = null },
                onEvent = {
                    viewModel.submitFeedback(answer, it)
                    feedbackOn = null
                },
                state = FeedbackUiState(feedBackCategory = category)
            )
        }
        // The chat history is drawn over the chat while it is open; each of its row actions is
        // reported to the host's telemetry with the book, thread and time it names.
        if (historyOpen) {
            val report: (String, (BrisaBexTelemetryCallback, AnalyticsModel) -> Unit) -> (String, String, String) -> Unit =
                { label, event ->
                    { bookId, chatId, updatedOn ->
                        brisaBexFragment.brisaBexTelemetryCallback?.let {
                            event(it, AnalyticsModel(eventLabel = label, updatedOn = updatedOn, bookId = bookId, chatId = chatId,
                                initiatePoint = brisaBexFragment.dataManager?.initiatePoint))
                        }
                    }
                }
            ChatHistoryScreen(
                model = viewModel,
                closeActionCallBack = HistoryCloseAction(brisaBexFragment),
                onHistoryDetails = HistoryItemClickAction(brisaBexFragment),
                onRenameConfirm = report("Rename Chat History") { callback, model -> callback.onHistoryRenameEvent(model) },
                onDeleteClick = report("Delete Chat History") { callback, model -> callback.onHistoryDeleteEvent(model) },
                onUnDoClick = report("Undo Chat History") { callback, model -> callback.onHistoryUndoEvent(model) }
            )
        }
    }
}
