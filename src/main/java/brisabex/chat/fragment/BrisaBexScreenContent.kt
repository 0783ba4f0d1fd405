package brisabex.chat.fragment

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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.contentselector.EquationTextRenderer
import com.dratetia.brisabex.R

/**
 * The tutor's screen in [BrisaBexFragment]: a header with the chat history, voice and close
 * actions, the loading bar while a request runs, and the chat's messages as the view model
 * publishes them (a streamed answer grows as its events arrive). Each answer's response is
 * reported to the host's telemetry while the screen is shown.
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
        LazyColumn(Modifier.fillMaxSize()) {
            items(responses) { response ->
                response.content?.let { Text(it, Modifier.padding(16.dp)) }
            }
        }
    }
}
