package com.melvivik.sdk.channels.main.features.channel.flashcards.summary

import com.melvivik.sdk.channels.base.models.channel.pojo.SummaryData
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term

/**
 * Maps progress() onto one of four Summary states. Only ReadyToMoveOn is built without
 * stillLearning.
 */
fun SummaryData.state(
    topic: String,
    relatedFlashcards: List<FlashcardsSet>?,
    flashcardsSummaryUiParams: FlashcardsSummaryUiParams,
    stillLearning: List<Term>,
    currentFlashcardSet: FlashcardsSet
): UserResultState.Summary {
    // Read once, so the branch chosen and the progress stored in the state always agree.
    val progress = progress()
    // The ranges are inclusive and cover 0..100 with no gap: 25 gives KeepItUp and 26 gives
    // GettingThere. Any value below 0 or above 100 falls through to NotStarted.
    return when (progress) {
        in 80..100 -> UserResultState.Summary.ReadyToMoveOn(
            summaryData = this,
            topic = topic,
            progress = progress,
            currentFlashcardSet = currentFlashcardSet,
            flashcardsSummaryUiParams = flashcardsSummaryUiParams,
            relatedFlashcards = relatedFlashcards
        )

        in 26..79 -> UserResultState.Summary.GettingThere(
            summaryData = this,
            topic = topic,
            progress = progress,
            flashcardsSummaryUiParams = flashcardsSummaryUiParams,
            currentFlashcardSet = currentFlashcardSet,
            relatedFlashcards = relatedFlashcards,
            stillLearning = stillLearning
        )

        in 0..25 -> UserResultState.Summary.KeepItUp(
            summaryData = this,
            topic = topic,
            currentFlashcardSet = currentFlashcardSet,
            progress = progress,
            flashcardsSummaryUiParams = flashcardsSummaryUiParams,
            relatedFlashcards = relatedFlashcards,
            stillLearning = stillLearning
        )

        else -> UserResultState.Summary.NotStarted()
    }
}
