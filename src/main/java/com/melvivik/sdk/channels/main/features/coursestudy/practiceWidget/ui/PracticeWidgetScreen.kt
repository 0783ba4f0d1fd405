/*
 * Renders a horizontally scrolling practice widget from a view model's state flow. While loading
 * it shows a fixed-height placeholder, and once content arrives it shows asset cards. The screen
 * collects the state and picks a branch for each state. Content goes to a private composable that
 * stacks assets two per column in a lazy row, and each click reports the asset with its position
 * in the flat asset list. The Error state and any other state draw nothing.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData
import com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.PracticeWidgetScreenState
import com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.PracticeWidgetViewModel

@Composable
internal fun PracticeWidgetScreen(
    viewModel: PracticeWidgetViewModel,
    onItemClick: (ChannelAsset, Int) -> Unit
) {
    // remember keeps the same flow instance across recompositions, so collectAsState keeps its
    // existing collection instead of restarting it.
    val uiState by remember { viewModel.uiState }.collectAsState()

    // Loading and content both use this height, so the widget does not change size when the
    // placeholder is replaced.
    val expectedHeight = 272.dp

    // Binding the state to a local val lets the Content branch smart-cast it and pass it on.
    when (val screenState = uiState) {
        is PracticeWidgetScreenState.Loading -> {
            ChannelContentLoading(
                modifier = Modifier
                    .height(expectedHeight)
                    .fillMaxWidth()
            )
        }

        is PracticeWidgetScreenState.Content -> {
            PracticeWidgetScreenContent(
                modifier = Modifier.height(expectedHeight),
                state = screenState,
                onItemClick = onItemClick
            )
        }

        is PracticeWidgetScreenState.Error -> {
        }

        else -> {}
    }
}

@Composable
private fun PracticeWidgetScreenContent(
    modifier: Modifier,
    state: PracticeWidgetScreenState.Content,
    onItemClick: (ChannelAsset, Int) -> Unit
) {
    LazyRow(
        modifier = modifier.padding(vertical = 16.dp),
        contentPadding = PaddingValues(horizontal = 16.dp)
    ) {
        // Assets are shown two per column
        val chunkedAssets = state.assets.chunked(2)

        // Here index counts columns, not assets.
        itemsIndexed(chunkedAssets) { index, outerAssets ->
            Column {
                outerAssets.forEachIndexed { outerIndex, asset ->
                    PracticeWidgetExamItemCard(
                        asset = asset,
                        onItemClick = { onItemClick(asset, index * 2 + outerIndex) }
                    )

                    // Adds a gap only between the two cards of a column, never after the last one.
                    if (outerIndex < outerAssets.lastIndex) {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }

                // Only the final column can hold one card, when the asset count is odd. The
                // weighted spacer fills the rest of that column's height.
                if (outerAssets.size < 2) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }

            // Adds a gap after every column, including the last, on top of the row's horizontal
            // content padding.
            Spacer(modifier = Modifier.width(16.dp))
        }
    }
}

@Composable
private fun PracticeWidgetScreenContentPreview() {
    // Three assets make two columns, the second holding a single card, so the odd-count spacer
    // path is drawn.
    val state = PracticeWidgetScreenState.Content(
        assets = listOf(
            ChannelAssetsPreviewMockData.practiceSimpleQuestionMockAsset,
            ChannelAssetsPreviewMockData.practiceSimpleQuestionMockAsset,
            ChannelAssetsPreviewMockData.practiceSimpleQuestionMockAsset
        )
    )

    PearsonChannelsTheme {
        PracticeWidgetScreenContent(
            modifier = Modifier.height(272.dp),
            state = state,
            onItemClick = { _, _ -> }
        )
    }
}
