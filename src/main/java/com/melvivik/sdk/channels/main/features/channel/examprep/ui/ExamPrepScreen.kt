/*
 * Shows the practice tab of a channel: a tab row, a TOC paging panel, and a body chosen by the
 * view model's screen state. The composable collects several state flows from ExamPrepViewModel
 * and calls load(arguments) again whenever the focused topic, chapter or TOC id changes. It then
 * passes the collected values and the filter callbacks on to ExamPrepScreenContent.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentInGeneralActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelTabRow
import com.melvivik.sdk.channels.main.features.channel.content.compose.GenerateAssetsEmptyItem
import com.melvivik.sdk.channels.main.features.channel.content.compose.TocPagingPanelBoxContainer
import com.melvivik.sdk.channels.main.features.channel.content.compose.generateChannelFlowsMenuItems
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepScreenArguments
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepViewModel
import com.melvivik.sdk.channels.main.features.channel.examprep.PracticeScreenState

/**
 * The state parameter drives the tab items, the paging panel and the reload keys, while the view
 * model's uiState decides which body is shown.
 */
@Composable
internal fun ExamPrepScreen(
    viewModel: ExamPrepViewModel,
    arguments: ExamPrepScreenArguments,
    state: ChannelContentScreenState.ChannelContentAsPracticeState,
    actions: ChannelContentInGeneralActions,
    onPracticeClicked: (String) -> Unit,
    onPrevTopicClick: (Boolean) -> Unit,
    onNextTopicClick: (Boolean) -> Unit
) {
    // Each emission from these flows recomposes this function, so the body always reflects the
    // latest view-model values.
    val uiState by viewModel.uiState.collectAsState()
    val assetsCompletionState by viewModel.assetsCompletionState.collectAsState()
    val assetsViewState by viewModel.assetsViewState.collectAsState()
    val topicFeedProgress by viewModel.topicFeedProgress.collectAsState()
    val filteredPracticeItems by viewModel.filteredPracticeItems.collectAsState()
    // One LazyListState is handed to both TocPagingPanelBoxContainer and ExamPrepScreenContent, so
    // both work with the same list position, which survives recomposition.
    val listState = rememberLazyListState()

    // Reload whenever the focused topic, chapter or TOC changes
    LaunchedEffect(state.topicOnFocusInChapter, state.currentChapter, state.currentToc?.id) {
        // This runs on first composition and again whenever a key changes, cancelling the previous
        // run; a null TOC gives a null key, which still counts as a value.
        viewModel.load(arguments)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        ChannelTabRow(
            generateChannelFlowsMenuItems(state),
            actions.onTabItemClick
        )

        TocPagingPanelBoxContainer(
            listState = listState,
            state = state,
            actions = actions,
            onPrevTopicClick = onPrevTopicClick,
            onNextTopicClick = onNextTopicClick
        )

        // This local state shadows the parameter, so state.filters and state.selectedFilter below
        // come from the Content state, not the channel screen state.
        when (val state = uiState) {
            is PracticeScreenState.Loading -> ExamPrepSkeletonLoading()
            is PracticeScreenState.Empty -> GenerateAssetsEmptyItem(
                modifier = Modifier.padding(top = 1.dp)
            )

            is PracticeScreenState.Error -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black),
                contentAlignment = Alignment.Center
            ) {
                // An error shows only this fixed text on a black, full-size box.
                Text("Error")
            }

            is PracticeScreenState.Content -> {
                // Arguments are positional, so their order must match ExamPrepScreenContent's
                // parameter list; the two lambdas forward filter clicks to the view model.
                ExamPrepScreenContent(
                    assetsViewState,
                    filteredPracticeItems,
                    topicFeedProgress,
                    onPracticeClicked,
                    { viewModel.onFilterClicked(it) },
                    state.filters,
                    state.selectedFilter,
                    assetsCompletionState,
                    listState,
                    { viewModel.onFilterIconClicked() },
                )
            }
        }
    }


}


/**
 * The preview targets a 1920 by 720 automotive layout, but its empty theme body renders no screen
 * content.
 */
@Preview(showBackground = true, device = Devices.AUTOMOTIVE_1024p, widthDp = 1920, heightDp = 720)
@Composable
private fun ExamPrepScreenPreview() {
    PearsonChannelsTheme {

    }
}
