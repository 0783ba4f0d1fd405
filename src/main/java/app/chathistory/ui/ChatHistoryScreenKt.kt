/*
 * Builds a Compose chat-history screen from the view model's history flows. The screen wraps a
 * Scaffold whose body comes from ChatHistoryScreenContent, and it asks for more history once the
 * list's last row comes into view. Each history Response is drawn by ChatHistoryItem. That item
 * switches between a display row, with a menu offering edit and delete, and an inline rename
 * field, and it reports every action back through callbacks that take the Response.
 * ChatHistoryNoResult fills the space when there is nothing to list or a search matches nothing.
 * The two top-level keyboard functions call the system InputMethodManager for a given view.
 */
package app.chathistory.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.annotation.ColorRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ContentAlpha
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.LocalAppTheme
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.Response
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel
import app.chatbot.ui.NoNetworkAlertDialog
import app.chat.format.formatTitle
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

/**
 * Shows one history entry in one of two modes, chosen by the local showEdit flag. The item never
 * changes the Response itself: renaming, deleting and opening all go out through the callbacks, so
 * any new title only appears once the caller supplies an updated message. isSelected affects only
 * styling: the background colour, the icon and its tint, and a bold title.
 */
@Composable
fun ChatHistoryItem(
    message: Response,
    onDeleteClick: (Response) -> Unit,
    onRenameConfirm: (Response, String) -> Unit,
    onHistoryDetails: (Response) -> Unit,
    isSelected: Boolean
) {
    // The theme may be null, so every colour below falls back to a light-palette colour resource
    // ID, which is then resolved by colorResource or ContextCompat.
    val theme = LocalAppTheme.current.brisaBexChatHistoryTheme
    val context = LocalContext.current
    val view = LocalView.current
    // A single FocusRequester is remembered across recompositions, so the edit field attached to
    // it can be focused each time edit mode opens.
    val focusRequester = remember { FocusRequester() }
    var showEdit by remember { mutableStateOf(false) }
    // This is remembered without a key, so it keeps its first value if message.title changes
    // later. The edit menu item and the cancel button both reset it from the raw title, so a new
    // edit always starts from the current title. A null title becomes an empty field.
    var editTitle by remember { mutableStateOf(TextFieldValue(message.title ?: "")) }
    var menuExpanded by remember { mutableStateOf(false) }
    val isTablet = booleanResource(id = R.bool.is_tablet)

    // This is a colour resource ID, not a Color. It is resolved on the next line.
    val selectedItemBgColor = theme?.selectedItemBgColor ?: R.color.brisaBexHistoryItemSelectedBgColorLight

    val bgColor = colorResource(id = selectedItemBgColor)
    val backgroundColor = if (isSelected)
        bgColor
    else Color.Transparent
    val itemIconSrc = if (isSelected) R.drawable.chat_icon_selected else R.drawable.chat_icon

    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // In edit mode the display row, including its menu, is replaced entirely by the text
        // field.
        if (showEdit) {
            // Keyed on Unit, so this runs once each time the edit branch enters composition, not
            // on every keystroke.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // These resource IDs feed the outlined field's colour set further down.
                val inputTextBorderColorFocused = theme?.inputTextBorderColorFocused ?: R.color.brisaBexFocusedBorderColorLight
                val inputTextBorderColorUnFocused = theme?.inputTextBorderColorUnFocused ?: R.color.brisaBexUnFocusedBorderColorLight
                val brisaBexTextColorLight = theme?.textColor ?: R.color.brisaBexTextColorLight

                OutlinedTextField(
                    value = editTitle,
                    onValueChange = { editTitle = it },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester),
                    label = {
                        Text(
                            text = stringResource(R.string.ai_tutor_edit_title),
                            color = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight),
                        )
                    },
                    trailingIcon = {
                        Row {
                            // The confirm button sends the typed text exactly as entered,
                            // including an empty string, and then leaves edit mode.
                            IconButton(onClick = {
                                onRenameConfirm(message, editTitle.text)
                                showEdit = false
                            }) {
                                Icon(
                                    imageVector = Icons.Filled.Check,
                                    contentDescription = null,
                                    tint = colorResource(theme?.iconTintColor ?: R.color.brisaBexIconTintColorLight)
                                )
                            }
                            // Cancel drops the typed text by restoring the stored title, so a
                            // later edit does not start from the discarded input.
                            IconButton(onClick = {
                                showEdit = false
                                editTitle = TextFieldValue(message.title ?: "")
                            }) {
                                Icon(
                                    imageVector = Icons.Filled.Close,
                                    contentDescription = null,
                                    tint = colorResource(theme?.iconTintColor ?: R.color.brisaBexIconTintColorLight)
                                )
                            }
                        }
                    },
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        onRenameConfirm(message, editTitle.text)
                        showEdit = false
                    }),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        textColor = colorResource(brisaBexTextColorLight),
                        cursorColor = colorResource(brisaBexTextColorLight),
                        focusedBorderColor = colorResource(inputTextBorderColorFocused).copy(alpha = ContentAlpha.medium),
                        unfocusedBorderColor = colorResource(inputTextBorderColorUnFocused).copy(alpha = ContentAlpha.high)
                    )
                )
            }
            // Show the keyboard and move the cursor to the end of the title
            LaunchedEffect(Unit) {
                // The Handler callback runs on the main thread 300 ms after the effect starts,
                // which gives the earlier focus request time to take effect first. Setting the
                // selection to TextRange(length) puts the cursor after the last character. For
                // example, for the title "Notes" the selection becomes 5..5.
                Handler(Looper.getMainLooper()).postDelayed({
                    showKeyboard(context, view)
                    editTitle = editTitle.copy(selection = TextRange(editTitle.text.length))
                }, 300)
            }
        } else {
            // formatTitle is applied only for display. The edit field works on the raw
            // message.title.
            val title = message.title?.formatTitle() ?: ""
            val brisaBexTextColorLight = theme?.textColor ?: R.color.brisaBexTextColorLight
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(backgroundColor),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = itemIconSrc),
                    contentDescription = stringResource(R.string.ai_tutor_a11y_chat_icon),
                    modifier = Modifier
                        .size(20.dp)
                        .padding(start = 6.dp),
                    tint = if (isSelected)
                        Color.Unspecified
                    else
                        colorResource(theme?.selectedItemIconTintColor ?: R.color.brisaBexHistoryItemIconTintColorLight)
                )
                Spacer(Modifier.width(8.dp))
                // factory runs only when the TextView is first created, so it captures the title
                // and selection state from that moment. update applies the same properties again
                // on each recomposition, so a changed title or selection still shows. A title
                // longer than two lines ends with an ellipsis.
                AndroidView(
                    factory = { context ->
                        TextView(context).apply {
                            this.maxLines = 2
                            this.typeface = if (isSelected)
                                Typeface.DEFAULT_BOLD
                            else
                                Typeface.DEFAULT
                            this.textSize = 16f
                            this.ellipsize = TextUtils.TruncateAt.END
                            this.setTextColor(ContextCompat.getColor(context, brisaBexTextColorLight))
                            this.text = title
                        }
                    },
                    modifier = Modifier
                        .padding(2.dp)
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The clickable is placed on the title view with indication = null, so
                            // a tap opens the details without a ripple. The icon and the menu
                            // button are outside this clickable area.
                            onHistoryDetails(message)
                        },
                    update = { textView ->
                        textView.maxLines = 2
                        textView.typeface = if (isSelected)
                            Typeface.DEFAULT_BOLD
                        else
                            Typeface.DEFAULT
                        textView.textSize = 16f
                        textView.ellipsize = TextUtils.TruncateAt.END
                        textView.setTextColor(ContextCompat.getColor(context, brisaBexTextColorLight))
                        textView.text = title
                    }
                )
                // The Box anchors the DropdownMenu to the more-options button, so the menu opens
                // next to that button.
                Box {
                    val iconTintColor = theme?.iconTintColor ?: R.color.brisaBexIconTintColorLight
                    // This only opens the menu. Dismissing it or choosing an item sets
                    // menuExpanded back to false.
                    IconButton(onClick = { menuExpanded = true }) {
                        Icon(
                            imageVector = ImageVector.vectorResource(id = R.drawable.ic_more),
                            contentDescription = stringResource(R.string.ai_tutor_a11y_more_options),
                            tint = colorResource(iconTintColor)
                        )
                    }
                    val popUpBackgroundColor = theme?.popUpBackgroundColor ?: R.color.brisaBexPopOverBackgroundColorLight
                    DropdownMenu(
                        expanded = menuExpanded,
                        onDismissRequest = { menuExpanded = false },
                        modifier = Modifier.background(colorResource(popUpBackgroundColor)),
                        offset = DpOffset((if (isTablet) -65 else 0).dp, 0.dp)
                    ) {
                        // The edit item reloads the field from the current title before showing
                        // the editor, then closes the menu.
                        DropdownMenuItem(onClick = {
                            editTitle = TextFieldValue(message.title ?: "")
                            showEdit = true
                            menuExpanded = false
                        }) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_edit_symbol),
                                contentDescription = null,
                                tint = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight)
                            )
                            Spacer(Modifier.width(16.dp))
                            DropDownItemText(
                                context,
                                stringResource(R.string.ai_tutor_edit_title),
                                theme?.textColor ?: R.color.brisaBexTextColorLight
                            )
                        }
                        // The menu is closed before onDeleteClick is called, so it does not stay
                        // open while the caller handles the delete.
                        DropdownMenuItem(onClick = {
                            menuExpanded = false
                            onDeleteClick(message)
                        }) {
                            Icon(
                                painter = painterResource(id = R.drawable.delete_symbol),
                                contentDescription = null,
                                tint = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight)
                            )
                            Spacer(Modifier.width(16.dp))
                            DropDownItemText(
                                context,
                                stringResource(R.string.ai_tutor_delete),
                                theme?.textColor ?: R.color.brisaBexTextColorLight
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DropDownItemText(context: Context, text: String, @ColorRes color: Int) {
    AndroidView(
        factory = {
            TextView(context)
        },
        update = { textView ->
            textView.maxLines = 1
            textView.textSize = 15f
            textView.setTextColor(ContextCompat.getColor(context, color))
            textView.text = text
        },
    )
}

@Composable
fun ChatHistoryNoResult(searchQuery: String) {
    // As in the item, a null theme makes every colour here fall back to the light resource IDs.
    val theme = LocalAppTheme.current.brisaBexChatHistoryTheme

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column {
            Box(
                modifier = Modifier
                    .size(100.dp)
                    .align(Alignment.CenterHorizontally)
            ) {
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_no_history),
                    contentDescription = stringResource(id = R.string.ai_tutor_a11y_no_chat_history_text),
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .align(Alignment.BottomEnd),
                    contentScale = ContentScale.Fit
                )
            }
            // The bold header appears only when no search is active. In that case the list is
            // simply empty.
            if (searchQuery.isEmpty()) {
                Text(
                    text = stringResource(id = R.string.ai_tutor_chat_history_empty_text),
                    modifier = Modifier
                        .padding(3.dp)
                        .align(Alignment.CenterHorizontally),
                    color = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            val textColor = colorResource(theme?.textColor ?: R.color.brisaBexTextColorLight)
            // This picks the message that explains the empty state. With an empty query it invites
            // the user to start a new conversation. Otherwise it appends the query in single
            // quotes: for the query "abc" the text becomes the no-matches string followed by "
            // 'abc'".
            val text =
                if (searchQuery.isEmpty()) {
                    stringResource(id = R.string.ai_tutor_newtopic_conversation_text)
                } else {
                    stringResource(id = R.string.ai_tutor_chat_history_no_matches) + " \'$searchQuery\'"
                }
            Text(
                text = text,
                modifier = Modifier.padding(start = 16.dp, top = 3.dp, end = 16.dp, bottom = 3.dp),
                color = textColor,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The screen owns the list, search, paging and dialog state. It hands that state, the view model
 * and the four string-triple callbacks to ChatHistoryScreenContent under that function's own
 * parameter names. Back presses always call closeActionCallBack(true).
 */
@Composable
fun ChatHistoryScreen(
    model: BrisaBexViewModel = viewModel(),
    closeActionCallBack: (Boolean) -> Unit,
    onHistoryDetails: (String, String, String) -> Unit,
    onRenameConfirm: (String, String, String) -> Unit,
    onDeleteClick: (String, String, String) -> Unit,
    onUnDoClick: (String, String, String) -> Unit
) {
    val theme = LocalAppTheme.current.brisaBexChatHistoryTheme

    // This tracks whether the history panel is open. While it is closed, the search query is
    // cleared during each composition.
    val isShowing by model.isChatHistoryOpen.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val pendingDeleteJob = remember { mutableStateOf<Job?>(null) }
    // These flags use rememberSaveable, so they survive configuration changes such as rotation.
    // The plain remember values further down, including the search query and the paging counters,
    // start again from their initial values.
    val isSearchActive = rememberSaveable { mutableStateOf(false) }
    val isMenuOpen = rememberSaveable { mutableStateOf(false) }
    val isSheetOpen = rememberSaveable { mutableStateOf(false) }
    val chatHistory by model.uiState.collectAsState()
    val isLoading = model.loadingState.collectAsState()

    val chatHistoryMessages =
        chatHistory.chatHistoryMessages

    val listState = rememberLazyListState()
    // The derived state only changes when the first visible index moves to or away from 0. Readers
    // are therefore not notified on every scroll pixel.
    val isAtTop = remember { derivedStateOf { listState.firstVisibleItemIndex == 0 } }
    val snackbarHostState = remember { SnackbarHostState() }
    val scaffoldState = rememberScaffoldState(snackbarHostState = snackbarHostState)
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    val view = LocalView.current
    // Any tap on the Scaffold that reaches this detector clears focus, which takes focus away from
    // the search or edit field.
    val dismissKeyboardOnClickOutside = Modifier.pointerInput(Unit) {
        detectTapGestures(onTap = { focusManager.clearFocus() })
    }

    // A LinkedHashMap keeps entries in insertion order. The map is wrapped in state so that
    // replacing it triggers recomposition in the content composable that receives it as
    // responseCache.
    val responseMap = remember { mutableStateOf<Map<UUID, Response>>(LinkedHashMap()) }
    // These three counters are only read in this function. They are passed down as
    // lastVisibleItems, loadedItems and totalItems, and the paging check at the end compares them.
    val loadedItemCount = remember { mutableStateOf(0) }
    val requestedItemCount = remember { mutableStateOf(0) }
    val totalItemCount = remember { mutableStateOf(0) }
    val searchQuery = remember { mutableStateOf("") }
    // This is a plain Ref created afresh on every composition, not a remembered value.
    val selectedMessage = Ref.ObjectRef<Response>()
    val showNoNetworkDialog = rememberSaveable { mutableStateOf(false) }
    val isSearchVisible = rememberSaveable { mutableStateOf(false) }

    // This runs during composition. Writing the empty string while the panel is hidden means a
    // reopened panel starts with no search.
    if (!isShowing) {
        searchQuery.value = ""
    }

    BackHandler {
        closeActionCallBack(true)
    }

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .then(dismissKeyboardOnClickOutside),
        scaffoldState = scaffoldState,
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
                snackbar = { snackbarData -> Snackbar(snackbarData = snackbarData) }
            )
        }
    ) { paddingValues ->
        ChatHistoryScreenContent(
            theme = theme,
            isEditMode = isSearchVisible,
            searchQuery = searchQuery,
            selectedMessage = selectedMessage,
            viewModel = model,
            onBackClick = onDeleteClick,
            hideBackJob = closeActionCallBack,
            isMenuExpanded = isMenuOpen,
            isSearchActive = isSearchActive,
            isSearchEnabled = isSheetOpen,
            currentContext = context,
            view = view,
            isLoading = isLoading,
            chatMessages = chatHistoryMessages,
            listState = listState,
            lastVisibleItems = loadedItemCount,
            loadedItems = requestedItemCount,
            totalItems = totalItemCount,
            currentResponse = model.selectedHistory.collectAsState(),
            sessionScope = coroutineScope,
            responseCache = responseMap,
            sessionRequest = pendingDeleteJob,
            scaffoldState = scaffoldState,
            onRenameTap = onUnDoClick,
            isPopupVisibleState = showNoNetworkDialog,
            onShareSite = onRenameConfirm,
            onSiteNavigate = onHistoryDetails
        )(paddingValues)
    }

    // The dialog is shown while showNoNetworkDialog is true. That flag is handed to the content as
    // isPopupVisibleState, and only the dialog's dismiss action clears it here.
    if (showNoNetworkDialog.value) {
        NoNetworkAlertDialog(onDismiss = { showNoNetworkDialog.value = false })
    }

    val isLastItemVisible by remember {
        derivedStateOf {
            // This is true when the last visible row's index equals totalItemsCount - 1 and no
            // fetch is in progress. For example, with 100 rows, index 99 being visible gives true.
            // For an empty list, lastOrNull() is null and the right-hand side is -1, so the result
            // is false and an empty list never asks for more.
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ==
                listState.layoutInfo.totalItemsCount - 1 && !model.isFetchingHistory
        }
    }

    // Load the next page once the end of the list is reached
    LaunchedEffect(isLastItemVisible) {
        // The effect is keyed on isLastItemVisible, so it runs only when that value changes, not
        // repeatedly while the end stays visible. Paging is skipped during a search and once the
        // loaded count reaches the total. For example, loaded 200 out of a total of 200 requests
        // nothing.
        if (isLastItemVisible && searchQuery.value.isEmpty() && loadedItemCount.value < totalItemCount.value) {
            // This asks for 100 more than the requested count. For example, a requested count of
            // 100 leads to loadChatHistory(200).
            model.loadChatHistory(requestedItemCount.value + 100)
        }
    }
}

/**
 * Hides the soft keyboard for the window that owns the given view. If the view is not attached,
 * its window token is null.
 */
fun hideKeyboard(context: Context, view: View) {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Asks the system to show the soft keyboard for the given view. If the service is not an
 * InputMethodManager, nothing happens.
 */
fun showKeyboard(context: Context, view: View) {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
    if (inputMethodManager is InputMethodManager) {
        // SHOW_IMPLICIT marks this as an implicit request rather than an explicit one from the
        // user.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
