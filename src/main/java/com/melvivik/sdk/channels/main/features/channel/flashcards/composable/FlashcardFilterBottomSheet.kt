/*
 * Shows a full-width modal bottom sheet where the user types to search flashcard chapters or
 * topics and picks one as a filter. FlashcardFilterBottomSheet owns the sheet state and shows it
 * whenever the values state changes. FlashcardFilterBottomSheetContent draws the title bar, the
 * search field and the result list, and FlashcardSearchResult lays out one FlashcardsFilterItem
 * per chapter or topic. Typing, clearing, choosing and closing go to callbacks from
 * LocalFlashcardsActionsProvider. Whether the state is Chapters or Topics decides both the hint
 * text and which search intent is sent.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.TopBar
import com.melvivik.sdk.channels.main.common.ui.compose.components.VerticalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaBottomPadding
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsIntent
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardBottomSheetValuesState
import com.melvivik.sdk.channels.main.utils.nsp
import kotlinx.coroutines.launch

/**
 * Hosts the sheet and keeps its state, so the content composable only draws and forwards events;
 * closing always runs hide() before onCancel.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun FlashcardFilterBottomSheet(
    filterValuesState: FlashcardBottomSheetValuesState,
) {
    // May be null; every use goes through ?., so without a provider the callbacks do nothing
    // instead of failing.
    val actions = LocalFlashcardsActionsProvider.current
    val coroutineScope = rememberCoroutineScope()
    // skipPartiallyExpanded makes the sheet open straight to full height. confirmValueChange
    // refuses any move to Hidden, so user gestures cannot hide the sheet and the close icon is the
    // way out.
    val bottomSheetModalState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden }
    )
    // Keyed on filterValuesState, so show() runs on first composition and again each time a
    // different state value arrives.
    LaunchedEffect(filterValuesState) {
        bottomSheetModalState.show()
    }

    // Back press does not dismiss the sheet, and any dismiss request goes to onCancel. The sheet
    // spans the full screen width, has no drag handle and no window insets, and leaves a 44 dp gap
    // at the top.
    ModalBottomSheet(
        onDismissRequest = { actions?.onCancel?.invoke() },
        modifier = Modifier.padding(top = 44.dp),
        sheetState = bottomSheetModalState,
        sheetMaxWidth = LocalConfiguration.current.screenWidthDp.dp,
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0) },
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false),
    ) {
        // The close lambda is passed in here so the content can close the sheet without owning the
        // coroutine scope or the sheet state.
        FlashcardFilterBottomSheetContent(
            state = filterValuesState,
            filterBottomSheetState = bottomSheetModalState,
            clearSearch = { actions?.clearSearchField?.invoke() },
            closeSheet = {
                coroutineScope.launch {
                    // hide() suspends until the hide animation ends, so onCancel runs only after
                    // the sheet has left the screen.
                    bottomSheetModalState.hide()
                    actions?.onCancel?.invoke()
                }
            }
        )
    }
}

/**
 * Draws the sheet body. It reads the sheet state only to know when to focus the search field, and
 * takes clear and close as lambdas so it does not call hide() itself.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun FlashcardFilterBottomSheetContent(
    state: FlashcardBottomSheetValuesState,
    filterBottomSheetState: SheetState,
    clearSearch: () -> Unit = {},
    closeSheet: () -> Unit = {},
) {
    val focusManager = LocalFocusManager.current
    val searchFieldFocusRequester =
        remember { FocusRequester() }

    val viewModel = LocalFlashcardsViewModelProvider.current
    // Keyed on Unit, so observation is started once each time this content enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        viewModel?.startObservingFields()
    }
    // Restarts whenever the sheet value changes and asks for focus only at Expanded, so the field
    // takes focus once the sheet is fully open. Effects run after composition, so the
    // focusRequester modifier is already attached.
    LaunchedEffect(filterBottomSheetState.currentValue) {
        val currentValue = filterBottomSheetState.currentValue
        if (currentValue == SheetValue.Expanded) {
            searchFieldFocusRequester.requestFocus()
        }
    }
    // Remembered without a key, so the field starts from state.searchResult only once. After that
    // it holds what the user typed, and a later searchResult does not replace it.
    val searchFieldState =
        remember { mutableStateOf(state.searchResult) }
    val actions = LocalFlashcardsActionsProvider.current
    // Any state that is not Chapters, including Topics, gets the topic hint and sends Topic
    // intents.
    val isChapterState = state is FlashcardBottomSheetValuesState.Chapters
    val textFieldHintRes =
        if (isChapterState) R.string.start_typing_a_chapter_hint else R.string.start_typing_a_topic_hint


    Column(
        modifier = Modifier
            .background(pearsonChannelsColors.courseTutorAvatarBorder)
            .fillMaxSize()
            .padding(horizontal = 16.dp)
    ) {
        // weight(1f) gives this column all the height left in the outer column.
        Column(modifier = Modifier.weight(1f)) {
            TopBar(
                titleText = stringResource(id = R.string.find_flashcard),
                rightActionIcon = painterResource(id = R.drawable.ic_close),
                rightAction = {
                    closeSheet()
                },
                paddingValues = PaddingValues(top = 16.dp),
            )
            VerticalSpacer(24.dp)
            // The field shows the raw text, but the intent gets the trimmed text. For example,
            // typing "  cells " keeps the spaces on screen and sends "cells".
            OutlinedTextField(
                value = searchFieldState.value,
                onValueChange = {
                    searchFieldState.value = it

                    val trimmedValue = it.trim()
                    val fieldIntent =
                        if (isChapterState) FlashcardsIntent.SearchValueChange.Chapter(
                            trimmedValue
                        ) else FlashcardsIntent.SearchValueChange.Topic(trimmedValue)
                    actions?.searchFieldValueChange?.invoke(fieldIntent)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(pearsonChannelsColors.contentTextColor, RoundedCornerShape(32.dp))
                    .focusRequester(searchFieldFocusRequester),
                textStyle = pearsonchannelsTypography.h6.copy(
                    fontSize = 18.nsp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = Hind,
                    lineHeight = 24.nsp
                ),
                placeholder = {
                    Text(
                        text = stringResource(textFieldHintRes),
                        color = pearsonChannelsColors.disclaimerTextColor,
                        style = pearsonchannelsTypography.h6.copy(
                            fontSize = 18.nsp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = Hind,
                            lineHeight = 24.nsp
                        )
                    )
                },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = null
                    )
                },
                trailingIcon = {
                    if (state.searchResult.isNotEmpty()) {
                        // Visibility follows state.searchResult from the incoming state, not the
                        // local field text, so the icon appears only once a non-empty search is
                        // reflected back in the state.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close_toc),
                            contentDescription = null,
                            modifier = Modifier
                                .background(
                                    pearsonChannelsColors.enrollmentCheckBgColor,
                                    RoundedCornerShape(24.dp)
                                )
                                .padding(4.dp)
                                .size(18.dp)
                                .clickable {
                                    // Clears the local text first, because the field does not
                                    // follow the state; clearSearch then resets the search through
                                    // the actions, and no SearchValueChange intent is sent.
                                    searchFieldState.value = ""
                                    clearSearch()
                                },
                            tint = pearsonChannelsColors.contentTextColor
                        )
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                singleLine = true,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = pearsonChannelsColors.dialogSubtitleColor,
                    backgroundColor = Color.Transparent,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                ),
            )
            VerticalSpacer(16.dp)
            // Hands the chosen Filters item straight to onChooseFilter; this composable does not
            // close the sheet after a choice.
            FlashcardSearchResult(state = state) {
                actions?.onChooseFilter?.invoke(it)
            }
        }
    }
}

@Composable
@Preview
private fun FlashcardFilterBottomSheetContent_Preview() {
    PearsonChannelsTheme {
    }
}

/**
 * Lists the chapters or topics carried by the state, each as a tappable row.
 */
@Composable
private fun FlashcardSearchResult(
    state: FlashcardBottomSheetValuesState,
    onChoose: (Filters) -> Unit,
) {
    // Rows are spaced 32 dp apart. The bottom padding comes from safeAreaBottomPadding(16.dp), so
    // the last row can scroll clear of the screen's bottom edge.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth(),
        contentPadding = PaddingValues(
            start = 16.dp,
            end = 16.dp,
            bottom = safeAreaBottomPadding(16.dp)
        ),
        verticalArrangement = Arrangement.spacedBy(32.dp)
    ) {
        // Only the Chapters and Topics subtypes have rows; any other state leaves the list empty.
        when (state) {
            is FlashcardBottomSheetValuesState.Chapters -> {
                val chapters = state.chapters
                items(chapters) { chapter ->
                    FlashcardsFilterItem(filters = chapter, onChoose = onChoose)
                }
            }

            is FlashcardBottomSheetValuesState.Topics -> {
                val topics = state.topics
                items(topics) { topic ->
                    FlashcardsFilterItem(filters = topic, onChoose = onChoose)
                }
            }
            else -> Unit
        }

    }
}

@Composable
private fun FlashcardsFilterItem(filters: Filters, onChoose: (Filters) -> Unit) {
    // A null name becomes an empty string, so such a row still takes up space and can still be
    // tapped to choose its filter.
    val name = filters.name ?: ""
    Text(
        text = name,
        color = pearsonChannelsColors.enrollmentSuggestionColor,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Passes the whole Filters object, not just its name, so the receiver gets every
                // field of the chosen item.
                onChoose.invoke(filters)
            },
        style = pearsonchannelsTypography.h6.copy(
            fontSize = 20.nsp,
            fontWeight = FontWeight.Normal,
            fontFamily = Hind,
            lineHeight = 24.nsp
        )
    )
}
