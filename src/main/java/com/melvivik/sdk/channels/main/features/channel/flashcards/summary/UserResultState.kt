/*
 * Models the states of the flashcards result screen: a loading marker, four summary variants and a
 * review of terms still being learned. SummaryData.state picks a summary variant from the progress
 * value. Each summary can produce a Review through reviewState, and that Review keeps a reference
 * to the same summary, so backToSummary returns it unchanged. Summaries carry the topic, the
 * current and related sets, UI parameters and the still-learning terms that a review lists.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.summary

import com.melvivik.sdk.channels.base.models.channel.pojo.SummaryData
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term

sealed interface UserResultState {
    /**
     * Lists the terms to go over again and holds the summary it was opened from, so the screen can
     * return to that summary without rebuilding it.
     */
    data class Review(
        val stillLearningTerms: List<Term>,
        private val summaryState: Summary,
        val flashcardsSummaryUiParams: FlashcardsSummaryUiParams,
    ) : UserResultState {
        /**
         * Exposes the stored summary read-only, while the constructor parameter itself stays
         * private.
         */
        val backToSummary: Summary
            get() = summaryState
    }

    /**
     * Shared shape of the four summary variants; each subclass overrides every property and passes
     * those same values up to this constructor.
     */
    sealed class Summary(
        open val topic: String,
        open val summary: SummaryData,
        open val percent: Int,
        open val currentFlashcardSet: FlashcardsSet,
        open val flashcardsSummaryUiParams: FlashcardsSummaryUiParams,
        open val relatedFlashcards: List<FlashcardsSet>?,
        protected open val stillLearning: List<Term>,
    ) : UserResultState {
        /**
         * Builds a new Review on each read, pairing stillLearning with this summary as the way
         * back.
         */
        val reviewState: Review
            get() = Review(stillLearning, this, flashcardsSummaryUiParams)

        /**
         * Top progress band; stillLearning defaults to empty and state() does not pass it, so a
         * review opened from a ReadyToMoveOn built there lists no terms.
         */
        data class ReadyToMoveOn(
            override val summary: SummaryData,
            override val topic: String,
            override val percent: Int = summary.progress(),
            override val currentFlashcardSet: FlashcardsSet,
            override val flashcardsSummaryUiParams: FlashcardsSummaryUiParams,
            override val relatedFlashcards: List<FlashcardsSet>?,
            override val stillLearning: List<Term> = emptyList(),
        ) : Summary(
            topic,
            summary,
            percent,
            currentFlashcardSet,
            flashcardsSummaryUiParams,
            relatedFlashcards,
            stillLearning,
        )

        /**
         * Middle progress band; unlike ReadyToMoveOn, the caller must supply the still-learning
         * terms.
         */
        data class GettingThere(
            override val summary: SummaryData,
            override val topic: String,
            override val percent: Int = summary.progress(),
            override val flashcardsSummaryUiParams: FlashcardsSummaryUiParams,
            override val currentFlashcardSet: FlashcardsSet,
            override val relatedFlashcards: List<FlashcardsSet>?,
            override val stillLearning: List<Term>,
        ) : Summary(
            topic,
            summary,
            percent,
            currentFlashcardSet,
            flashcardsSummaryUiParams,
            relatedFlashcards,
            stillLearning,
        )

        /**
         * Lowest band; it has the same fields as GettingThere but declares them in a different
         * order, so callers should use named arguments.
         */
        data class KeepItUp(
            override val summary: SummaryData,
            override val topic: String,
            override val currentFlashcardSet: FlashcardsSet,
            override val percent: Int = summary.progress(),
            override val flashcardsSummaryUiParams: FlashcardsSummaryUiParams,
            override val relatedFlashcards: List<FlashcardsSet>?,
            override val stillLearning: List<Term>,
        ) : Summary(
            topic,
            summary,
            percent,
            currentFlashcardSet,
            flashcardsSummaryUiParams,
            relatedFlashcards,
            stillLearning,
        )

        /**
         * Every property has a default, so NotStarted() builds a summary with zero counts, blank
         * strings, the TOPIC type and empty lists; its relatedFlashcards is non-null even though
         * the base allows null.
         */
        data class NotStarted(
            override val topic: String = "",
            override val summary: SummaryData = SummaryData(0, 0, 0),
            override val percent: Int = summary.progress(),
            override val currentFlashcardSet: FlashcardsSet = FlashcardsSet(
                "",
                "",
                "",
                "",
                emptyList(),
                "",
                "",
                "",
                FlashcardType.TOPIC,
                "",
                null,
            ),
            override val flashcardsSummaryUiParams: FlashcardsSummaryUiParams = FlashcardsSummaryUiParams(),
            override val relatedFlashcards: List<FlashcardsSet> = emptyList(),
            override val stillLearning: List<Term> = emptyList(),
        ) : Summary(
            topic,
            summary,
            percent,
            currentFlashcardSet,
            flashcardsSummaryUiParams,
            relatedFlashcards,
            stillLearning,
        )
    }

    /**
     * Carries no data; one shared instance marks the loading state.
     */
    object Loading : UserResultState
}

/**
 * Maps this summary to a variant by its progress value, forwarding the caller's topic, sets, UI
 * parameters and terms.
 */
fun SummaryData.state(
    topic: String,
    relatedFlashcards: List<FlashcardsSet>?,
    flashcardsSummaryUiParams: FlashcardsSummaryUiParams,
    stillLearning: List<Term>,
    currentFlashcardSet: FlashcardsSet
): UserResultState.Summary {
    // Computed once so that the band check and the stored percent agree, instead of each variant's
    // default calling progress() again.
    val progress = progress()
    // Bands are inclusive: 80 gives ReadyToMoveOn, 79 and 26 give GettingThere, and 25 and 0 give
    // KeepItUp; anything outside 0..100, such as 101 or -1, falls to NotStarted(), which drops
    // every argument and uses its defaults.
    return when (progress) {
        in 80..100 -> UserResultState.Summary.ReadyToMoveOn(
            summary = this,
            topic = topic,
            percent = progress,
            currentFlashcardSet = currentFlashcardSet,
            flashcardsSummaryUiParams = flashcardsSummaryUiParams,
            relatedFlashcards = relatedFlashcards
        )

        in 26..79 -> UserResultState.Summary.GettingThere(
            summary = this,
            topic = topic,
            percent = progress,
            flashcardsSummaryUiParams = flashcardsSummaryUiParams,
            currentFlashcardSet = currentFlashcardSet,
            relatedFlashcards = relatedFlashcards,
            stillLearning = stillLearning
        )

        in 0..25 -> UserResultState.Summary.KeepItUp(
            summary = this,
            topic = topic,
            currentFlashcardSet = currentFlashcardSet,
            percent = progress,
            flashcardsSummaryUiParams = flashcardsSummaryUiParams,
            relatedFlashcards = relatedFlashcards,
            stillLearning = stillLearning
        )

        else -> UserResultState.Summary.NotStarted()
    }
}
