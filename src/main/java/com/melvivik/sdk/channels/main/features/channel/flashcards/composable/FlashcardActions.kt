/*
 * Groups the flashcard screen's filter, search, cancel and clear-search callbacks into one value
 * that can be handed to composables.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.runtime.Stable
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsIntent

/**
 * Being stable lets Compose skip recomposition when an equal instance is passed again.
 */
@Stable
internal data class FlashcardActions(
    val onFocusFilter: (FlashcardsIntent.FilterType) -> Unit,
    val onCancel: () -> Unit,
    val searchFieldValueChange: (FlashcardsIntent.SearchValueChange) -> Unit,
    val onChooseFilter: (Filters) -> Unit,
    val clearSearchField: () -> Unit,
)
