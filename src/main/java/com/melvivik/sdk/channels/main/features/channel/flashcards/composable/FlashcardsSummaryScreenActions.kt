/*
 * Groups the summary screen's callbacks into one value; each defaults to a no-op lambda, so
 * callers pass only the handlers they need.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet

/**
 * As a data class, two instances are equal only when every lambda reference is the same.
 */
data class FlashcardsSummaryScreenActions(
    val close: () -> Unit = {},
    val restart: () -> Unit = {},
    val review: () -> Unit = {},
    val next: () -> Unit = {},
    val onSetChosen: (FlashcardsSet) -> Unit = {},
    val backToSummaryPage: () -> Unit = {},
    val showDefinitions: (Boolean) -> Unit = {}
)
