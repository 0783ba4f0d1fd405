/*
 * Picks the body of the flashcards screen from the current view state. It draws it inside a
 * full-size column that is top-aligned, horizontally centered and padded by the given insets.
 * Empty and failure states share one empty-assets item, and loading shows a skeleton. A displayed
 * set renders the flashcards content with a select handler that dispatches to the view model.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.features.channel.content.compose.GenerateAssetsEmptyItem
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardsState

internal class FlashcardsScreenContent(
    private val viewState: FlashcardsState,
    private val viewModel: FlashcardsViewModel,
) {
    @Composable
    operator fun invoke(
        padding: PaddingValues,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Failure is matched by equality as a single object, while EmptyState is matched by
            // type.
            when (viewState) {
                is FlashcardsState.EmptyState,
                FlashcardsState.Failure,
                -> {
                    GenerateAssetsEmptyItem(
                        modifier = Modifier.padding(top = 1.dp),
                    )
                }

                is FlashcardsState.Loading -> FlashcardsSkeletonLoader()
                is FlashcardsState.DisplayFlashcardSet -> {
                    // A new handler is built each time this branch composes, bound to this
                    // viewState.
                    FlashcardsContent(viewState, FlashcardSetSelectHandler(viewModel, viewState))
                }

                else -> {}
            }
        }
    }
}
