/*
 * Builds the body of a chat-history screen. A factory returns a composable lambda that takes the
 * surrounding scaffold's PaddingValues, and every piece of state it reads or writes comes in as a
 * parameter owned by the caller. The lambda draws a title row with a close button, an optional
 * search field, and one body chosen from the state of the last entry in chatMessages: a centered
 * spinner, a disabled-history card, an error message, the grouped history list or a no-result
 * view. Each change to searchQuery restarts a LaunchedEffect that calls searchChatHistory. While
 * drawing, the body also writes back isSearchActive, isSearchEnabled and three paging counters, so
 * the caller can read them after the frame.
 */
package app.chathistory.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.BrisaBexChatHistoryTheme
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.Response
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.ChatHistoryUiState
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexChatMessage

import app.brisabex.LocalizedStrings
import app.tutor.extractErrorCode
import app.tutor.extractErrorMessage

import java.util.UUID

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Suppress("FunctionName")
fun ChatHistoryScreenContent(
    theme: BrisaBexChatHistoryTheme?,
    isEditMode: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    selectedMessage: Ref.ObjectRef<Response>,
    viewModel: BrisaBexViewModel,
    onBackClick: (String, String, String) -> Unit,
    hideBackJob: (Boolean) -> Unit,
    isMenuExpanded: MutableState<Boolean>,
    isSearchActive: MutableState<Boolean>,
    isSearchEnabled: MutableState<Boolean>,
    currentContext: Context,
    view: View,
    isLoading: State<Boolean>,
    chatMessages: List<BrisaBexChatMessage>,
    listState: LazyListState,
    lastVisibleItems: MutableState<Int>,
    loadedItems: MutableState<Int>,
    totalItems: MutableState<Int>,
    currentResponse: State<Response?>,
    sessionScope: CoroutineScope,
    responseCache: MutableState<Map<UUID, Response>>,
    sessionRequest: MutableState<Job?>,
    scaffoldState: ScaffoldState,
    onRenameTap: (String, String, String) -> Unit,
    isPopupVisibleState: MutableState<Boolean>,
    onShareSite: (String, String, String) -> Unit,
    onSiteNavigate: (String, String, String) -> Unit
): @Composable (PaddingValues) -> Unit = { paddingValues ->

    Column(
        modifier = Modifier
            .padding(paddingValues)
            .background(
                colorResource(theme?.historyBackgroundColor ?: R.color.brisaBexHistoryBackgroundColorLight)
            )
    ) {
        // Header Section
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 5.dp, end = 10.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all width left over after the close button, so the button
            // keeps its size. A long title wraps to two lines and then ends in an ellipsis.
            Text(
                text = stringResource(R.string.ai_tutor_chat_history_text),
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 5.dp),
                color = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.h6
            )

            // The close action collapses the menu, empties the query and calls hideBackJob(true).
            // Emptying a non-empty query also changes the key of the LaunchedEffect below, so
            // searchChatHistory runs once more with the empty query.
            IconButton(
                onClick = {
                    isMenuExpanded.value = false
                    searchQuery.value = ""
                    hideBackJob(true)
                },
                modifier = Modifier.padding(start = 5.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ai_tutor_ic_close),
                    contentDescription = null,
                    tint = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight)
                )
            }
        }

        // Focus state is remembered inside the returned lambda, so it survives recomposition; only
        // the onFocusChanged callback of the search field writes it.
        val isSearchFocused = remember { mutableStateOf(false) }

        // Keyed on the query text, this runs on first composition and again on every change, and
        // any run still suspended is cancelled first. For example, typing "a" then "ab" quickly
        // starts two runs, and the "a" run is cancelled if it has not finished. The effect sits
        // outside the isSearchActive check, so it also runs while the field is hidden.
        LaunchedEffect(searchQuery.value) {
            searchChatHistory(viewModel, searchQuery, isEditMode)
        }

        // Search Bar Input
        if (isSearchActive.value) {
            // The field is composed only while isSearchActive is true. Edits go through
            // onSearchQueryChanged, together with isEditMode, instead of being written to
            // searchQuery here. enabled follows isSearchEnabled, which the list branch below sets
            // to true when there is history to show and to false for the no-result view.
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { query ->
                    onSearchQueryChanged(isEditMode, searchQuery, query = query)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, end = 15.dp, bottom = 10.dp)
                    .onFocusChanged { focusState ->
                        isSearchFocused.value = focusState.isFocused
                    },
                enabled = isSearchEnabled.value,
                placeholder = {
                    Text(
                        text = currentContext.getString(R.string.ai_tutor_search_text),
                        color = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight)
                    )
                },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Outlined.Search,
                        contentDescription = null,
                        tint = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight)
                    )
                },
                trailingIcon = {
                    if (searchQuery.value.isNotEmpty()) {
                        // The clear button exists only while the query is non-empty. Clearing the
                        // query restarts the LaunchedEffect above. The keyboard is then hidden
                        // through the window token of the passed view; if the system service is
                        // not an InputMethodManager, the as? cast yields null and the hide call is
                        // skipped.
                        IconButton(onClick = {
                            searchQuery.value = ""
                            (currentContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                                ?.hideSoftInputFromWindow(view.windowToken, 0)
                        }) {
                            Icon(
                                painter = painterResource(R.drawable.ai_tutor_ic_close),
                                contentDescription = currentContext.getString(R.string.content_desc_clear_history),
                                tint = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight)
                            )
                        }
                    }
                },
                singleLine = true,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight),
                    cursorColor = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight),
                    focusedBorderColor = colorResource(
                        theme?.inputTextBorderColorFocused ?: R.color.brisaBexFocusedBorderColorLight
                    ).copy(alpha = ContentAlpha.high),
                    unfocusedBorderColor = colorResource(
                        theme?.inputTextBorderColorUnFocused ?: R.color.brisaBexUnFocusedBorderColorLight
                    ).copy(alpha = ContentAlpha.disabled)
                )
            )
        }

        // The divider under the header is drawn only when isLoading is false.
        if (!isLoading.value) Divider(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = colorResource(theme?.dividerColor ?: R.color.brisaBexDividerColorLight)
        )

        // The body column fills the remaining height. It stays empty when chatMessages is empty or
        // when the last entry's state is not a ChatHistoryUiState.
        Column(
            modifier = Modifier.fillMaxSize()
        ) {

            // The composition's context is used for error localization and is passed to each
            // HistoryItem. The currentContext parameter is used only for the search field's
            // strings.
            val context = LocalContext.current
            if (chatMessages.isNotEmpty()) {
                // Only the last message's state decides the body; earlier entries in chatMessages
                // are never read here.
                val lastItem = chatMessages[chatMessages.size - 1]
                val uiState = lastItem.state
                if (uiState is ChatHistoryUiState) {
                    when {
                        // The branches are checked in order. A non-paginating load wins over an
                        // error, and an error wins over content. For example, isLoading true with
                        // an error set shows the spinner when not paginating, but shows the error
                        // while paginating.
                        uiState.isLoading && !viewModel.isPaginating() -> {
                            // The centered spinner appears only for a non-paginating load. While
                            // paginating, the later branches are used, so the list stays composed
                            // while the next page loads.
                            if (!viewModel.isPaginating()) {
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator(
                                        color = colorResource(theme?.loaderColor ?: R.color.brisaBexLoaderColorLight)
                                    )
                                }
                            }
                        }

                        // Any non-null, non-empty error lands here, whatever its code.
                        !uiState.error.isNullOrEmpty() -> {
                            var dynamicCode = ""
                            // The error code is extracted only for HTTP 403. For any other status,
                            // such as 500, dynamicCode stays empty and the generic message branch
                            // is used.
                            if (uiState.errorCode == 403) {
                                dynamicCode = extractErrorCode(
                                    uiState.error!!,
                                    uiState.errorCode
                                )
                            }
                            // A 403 with this code means chat history is temporarily disabled
                            if (uiState.errorCode == 403 && dynamicCode == "BRLN0001") {
                                // In the disabled state the search field is hidden. The flag is
                                // written during composition, so the field disappears on the next
                                // recomposition. This branch draws its own divider, whether or not
                                // isLoading has suppressed the header divider.
                                isSearchActive.value = false
                                // The card below is only as tall as its two texts, with 10 dp of
                                // outer padding, and does not fill the body like the other states.
                                Divider(
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                                    color = colorResource(theme?.dividerColor ?: R.color.brisaBexDividerColorLight)
                                )
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(
                                            start = 15.dp,
                                            top = 10.dp,
                                            end = 15.dp,
                                            bottom = 10.dp
                                        )
                                        .background(
                                            color = colorResource(
                                                theme?.historyDisabledDialogBackgroundColor
                                                    ?: R.color.brisabexHistoryDisabledDialog
                                            ),
                                            shape = RoundedCornerShape(12.dp)
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Column(
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Text(
                                            text = stringResource(R.string.ai_tutor_temporarily_disabled),
                                            modifier = Modifier.padding(8.dp),
                                            color = colorResource(
                                                theme?.historyDisabledDialogTextColor
                                                    ?: R.color.brisabexHistoryDisabledDialogText
                                            ),
                                            fontSize = 18.sp,
                                            fontWeight = FontWeight.Bold,
                                            textAlign = TextAlign.Center
                                        )

                                        Spacer(modifier = Modifier.height(8.dp))

                                        Text(
                                            text = stringResource(R.string.ai_tutor_reenabled_later),
                                            modifier = Modifier.padding(8.dp),
                                            color = colorResource(
                                                theme?.historyDisabledDialogTextColor
                                                    ?: R.color.brisabexHistoryDisabledDialogText
                                            ),
                                            fontSize = 14.sp,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            } else {
                                // Every other error keeps the search field visible. This also
                                // restores it if the disabled state had hidden it before.
                                isSearchActive.value = true

                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // extractErrorMessage turns the raw error string into display
                                    // text, using LocalizedStrings built from the composition
                                    // context for localized wording.
                                    Text(
                                        text = extractErrorMessage(
                                            uiState.error!!,
                                            resourceProvider = LocalizedStrings(context)
                                        ),
                                        modifier = Modifier.padding(16.dp),
                                        color = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight),
                                        fontSize = 16.sp,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }

                        else -> {
                            // Success and paginating states re-show the search field, even while a
                            // paginating load is still marked as loading.
                            isSearchActive.value = true

                            // When the response is null, nothing is drawn in the body, and
                            // isSearchEnabled and the counters keep their previous values.
                            uiState.response?.let { response ->
                                if (!response.response.isNullOrEmpty() && uiState.categorizedMessages.isNotEmpty()) {
                                    // The list is drawn only when both the raw response list and
                                    // categorizedMessages are non-empty. For example, a response
                                    // with 3 items but no categories shows the no-result view.
                                    isSearchEnabled.value = true
                                    // The counters are copied from the response on every
                                    // recomposition of this branch, and nulls become 0. For
                                    // example, a page of 20 items with offset 20 and total 45 sets
                                    // 20, 20 and 45.
                                    lastVisibleItems.value = response.response?.size ?: 0
                                    loadedItems.value = response.offset ?: 0
                                    totalItems.value = response.total ?: 0

                                    // The caller's listState keeps the scroll position across
                                    // recompositions and lets the caller observe scrolling.
                                    LazyColumn(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .padding(
                                                start = 15.dp,
                                                top = 5.dp,
                                                end = 15.dp,
                                                bottom = 10.dp
                                            ),
                                        state = listState
                                    ) {
                                        // Each category adds one header item and then its
                                        // messages, in the iteration order of categorizedMessages.
                                        // For example, groups of 2 and 3 messages yield 7 list
                                        // items: header, 2 rows, header, 3 rows.
                                        uiState.categorizedMessages
                                            .forEach { (category, messages) ->
                                                item {
                                                    Text(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .padding(
                                                                start = 5.dp,
                                                                end = 5.dp,
                                                                top = 5.dp,
                                                                bottom = 5.dp
                                                            ),
                                                        text = category,
                                                        color = colorResource(
                                                            theme?.textColor ?: R.color.brisaBexTextColorLight
                                                        ),
                                                        fontWeight = FontWeight.Bold,
                                                        textAlign = TextAlign.Start
                                                    )
                                                }
                                                // index counts within the current category and
                                                // restarts at 0 for each group, so it is not the
                                                // position in the whole list. No item key is given,
                                                // so items are identified by position. The same
                                                // shared state objects, plus the last chat message,
                                                // go to every row.
                                                itemsIndexed(messages) { index, aiChatHistoryResponse ->
                                                    HistoryItem(
                                                        response = aiChatHistoryResponse,
                                                        theme = theme,
                                                        index = index,
                                                        context = context,
                                                        selectedMessage = selectedMessage,
                                                        currentResponse = currentResponse,
                                                        scope = sessionScope,
                                                        viewModel = viewModel,
                                                        chatMessage = lastItem,
                                                        selectedBodyMessage = onBackClick,
                                                        showDate = responseCache,
                                                        isMenuExpanded = isMenuExpanded,
                                                        statusJob = sessionRequest,
                                                        state = scaffoldState,
                                                        renameTap = onRenameTap,
                                                        expanded = isPopupVisibleState,
                                                        shareSite = onShareSite,
                                                        view = view,
                                                        onSiteDelete = onSiteNavigate,
                                                        hideKeyboard = hideBackJob,
                                                        query = searchQuery
                                                    )
                                                }
                                            }
                                    }
                                } else {
                                    // The search field stays visible, because isSearchActive was
                                    // set true above, but cannot be edited while this no-result
                                    // view is shown.
                                    isSearchEnabled.value = false
                                    // The current query text is passed so the empty view can
                                    // reflect what was searched, including an empty query.
                                    ChatHistoryNoResult(
                                        searchQuery = searchQuery.value
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
