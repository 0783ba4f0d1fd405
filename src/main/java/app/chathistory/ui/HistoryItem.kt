package app.chathistory.ui

import android.content.Context
import android.view.View
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dratetia.brisabex.core.BrisaBexChatHistoryTheme
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.Response
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexChatMessage
import com.dratetia.brisabex.network.NetworkUtility
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * One row of the history list in [ChatHistoryScreenContent]: the
 * [ChatHistoryItem] of a thread, marked when it is the thread open in the chat. Opening a row opens
 * its thread in the chat and closes the history; rename and delete go to the server. Each reports
 * to the host's telemetry through the screen's callbacks, called with (book id, thread id or title,
 * updated on): [onSiteDelete] the opening, [shareSite] the rename, [selectedBodyMessage] the
 * deletion. Offline, the no-network dialog ([expanded]) shows instead.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun HistoryItem(
    response: Response,
    theme: BrisaBexChatHistoryTheme?,
    index: Int,
    context: Context,
    selectedMessage: Ref.ObjectRef<Response>,
    currentResponse: State<Response?>,
    scope: CoroutineScope,
    viewModel: BrisaBexViewModel,
    chatMessage: BrisaBexChatMessage,
    selectedBodyMessage: (String, String, String) -> Unit,
    showDate: MutableState<Map<UUID, Response>>,
    isMenuExpanded: MutableState<Boolean>,
    statusJob: MutableState<Job?>,
    state: ScaffoldState,
    renameTap: (String, String, String) -> Unit,
    expanded: MutableState<Boolean>,
    shareSite: (String, String, String) -> Unit,
    view: View,
    onSiteDelete: (String, String, String) -> Unit,
    hideKeyboard: (Boolean) -> Unit,
    query: MutableState<String>
) {
    ChatHistoryItem(
        message = response,
        onDeleteClick = { item ->
            if (NetworkUtility.isInternetConnected(context) != true) {
                expanded.value = true
            } else {
                viewModel.deleteHistoryThread(item)
                selectedBodyMessage(item.bookId ?: "", item.threadId ?: "", item.updatedOn.toString())
            }
        },
        onRenameConfirm = { item, title ->
            if (NetworkUtility.isInternetConnected(context) != true) {
                expanded.value = true
            } else if (title.isNotBlank()) {
                viewModel.renameHistoryThread(item, title)
                shareSite(item.bookId ?: "", item.threadId ?: "", item.updatedOn.toString())
            }
        },
        onHistoryDetails = { item ->
            if (NetworkUtility.isInternetConnected(context) != true) {
                expanded.value = true
            } else {
                selectedMessage.element = item
                app.chathistory.ui.hideKeyboard(context, view)
                viewModel.openHistoryThread(item)
                onSiteDelete(item.bookId ?: "", item.title ?: "", item.updatedOn.toString())
                // The history closes on the chat it opened; only a close by the user is reported.
                hideKeyboard(false)
            }
        },
        isSelected = currentResponse.value?.threadId != null && response.threadId == currentResponse.value?.threadId
    )
}

/** The search field's edit: the new query, on which the search effect runs again. */
internal fun onSearchQueryChanged(isEditMode: MutableState<Boolean>, searchQuery: MutableState<String>, query: String) {
    isEditMode.value = query.isNotEmpty()
    searchQuery.value = query
}

/** Searches the history for the query, or loads its first page when the query is empty. */
internal fun searchChatHistory(viewModel: BrisaBexViewModel, searchQuery: MutableState<String>, isEditMode: MutableState<Boolean>) {
    if (searchQuery.value.isEmpty()) {
        viewModel.loadChatHistory(HISTORY_PAGE)
    } else {
        viewModel.searchChatHistory(searchQuery.value)
    }
}

private const val HISTORY_PAGE = 100
