/*
 * Builds the content of a lazy chat-history list from state.categorizedMessages. For each
 * non-empty section it emits a header, then one ChatHistoryItem per message. Constructor arguments
 * are only held and handed down: each row gets its own ItemSelectionHandler, its own RenameHandler
 * and a delete lambda, all sharing the same scope, viewModel, state and mutable states. Deletion
 * runs ResetChatCoroutine in a coroutine launched on scope. Every section except the last
 * non-empty one closes with a spacer and a divider.
 */
package app.chathistory.ui

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.f2_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.t3_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.BrisaBexChatHistoryTheme
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.Response
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.ChatHistoryUiState
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexChatMessage
import java.util.UUID
import kotlin.jvm.internal.h0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import q30.x1_2

/**
 * Because it implements (LazyListScope) -> Unit, an instance can be passed wherever a lazy list
 * content block is expected, and invoke runs each time that block is run.
 */
internal class ChatHistoryListBuilder(
    private val state: ChatHistoryUiState,
    private val theme: BrisaBexChatHistoryTheme?,
    private val historyResponse: t3_2<Response?>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val viewModel: BrisaBexViewModel,
    private val message: BrisaBexChatMessage,
    private val itemSelection: h0_2<Response?>,
    private val onMenuAction: (String, String, String) -> Unit,
    private val responseMap: MutableState<Map<UUID, Response?>>,
    private val deleteDialogVisible: MutableState<Boolean?>,
    private val activeRequest: MutableState<x1_2?>,
    private val snackbarHostState: f2_2,
    private val onSelectAction: (String, String, String) -> Unit,
    private val editingState: MutableState<Boolean?>,
    private val onRenameAction: (String, String, String) -> Unit,
    private val view: View,
    private val onDeleteAction: (String, String, String) -> Unit,
    private val onDialogDismiss: (Boolean) -> Unit,
    private val editTitleState: MutableState<String?>
) : (LazyListScope) -> Unit {
    /**
     * Worked case for the count below: sections [A: 2 items, B: empty, C: 3 items, D: empty] give
     * indexOfLast = 2 and sectionCount = 3, so C is treated as last; if every section is empty the
     * count is 0 and nothing is emitted.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        // This counts sections up to the last non-empty one, so the last-section check uses the
        // final visible section.
        val sectionCount = state.categorizedMessages.values.indexOfLast { it.isNotEmpty() } + 1
        // sectionIndex also counts empty sections, just as indexOfLast does over values, so it can
        // be compared with sectionCount directly.
        state.categorizedMessages.entries.forEachIndexed { sectionIndex, section ->
            val sectionKey = section.key
            val messages = section.value
            if (messages.isNotEmpty()) {
                // The map key is both the header title and the sectionKey handed to every handler
                // in this section.
                lazyListScope.item { SectionHeaderItem(theme = theme, sectionTitle = sectionKey) }
                // Each row builds its handlers anew, capturing its own response and its whole
                // section list. A row is marked selected when both its threadId and its createdOn
                // equal those of getHistoryResponse(historyResponse). When that result is null,
                // only a row whose threadId and createdOn are both null would match.
                lazyListScope.itemsIndexed(messages) { index, response ->
                    ChatHistoryItem(
                        response = response,
                        onItemClick = ItemSelectionHandler(
                            context = context,
                            scope = scope,
                            sectionMessages = messages,
                            viewModel = viewModel,
                            message = message,
                            state = state,
                            response = response,
                            itemSelection = itemSelection,
                            onMenuAction = onMenuAction,
                            sectionKey = sectionKey,
                            responseMap = responseMap,
                            deleteDialogVisible = deleteDialogVisible,
                            activeRequest = activeRequest,
                            snackbarHostState = snackbarHostState,
                            onSelectAction = onSelectAction,
                            editingState = editingState
                        ),
                        onRename = RenameHandler(
                            context = context,
                            scope = scope,
                            response = response,
                            onRenameAction = onRenameAction,
                            viewModel = viewModel,
                            sectionKey = sectionKey,
                            sectionMessages = messages,
                            message = message,
                            state = state,
                            editingState = editingState
                        ),
                        onDelete = { item ->
                            scope.launch {
                                // Each delete starts its own coroutine on scope, and the lambda
                                // returns Unit at once rather than the Job; item is the response
                                // ChatHistoryItem passes back, not the captured row response.
                                ResetChatCoroutine(
                                    context = context,
                                    view = view,
                                    viewModel = viewModel,
                                    response = item,
                                    onDeleteAction = onDeleteAction,
                                    sectionKey = sectionKey,
                                    onDialogDismiss = onDialogDismiss,
                                    editTitleState = editTitleState
                                )
                            }
                            Unit
                        },
                        isSelected = response.threadId == getHistoryResponse(historyResponse)?.threadId
                                && response.createdOn == getHistoryResponse(historyResponse)?.createdOn
                    )

                    // The last section ends with a spacer only; other sections end with a spacer and a divider.
                    if (sectionIndex == sectionCount - 1) {
                        // In the last non-empty section, this 5 dp spacer follows every row, not
                        // only the final one, and no divider is drawn.
                        Spacer(modifier = Modifier.height(5.dp))
                    } else {
                        // In other sections, only the final row gets the spacer and divider, and
                        // earlier rows get nothing after them.
                        if (index == messages.lastIndex) {
                            Spacer(modifier = Modifier.height(5.dp))
                            // Falls back to the light divider resource when theme is null or its
                            // dividerColor is null.
                            Divider(
                                modifier = Modifier.padding(horizontal = 8.dp),
                                color = colorResource(theme?.dividerColor ?: R.color.brisaBexDividerColorLight)
                            )
                        }
                    }
                }
            }
        }
    }
}
