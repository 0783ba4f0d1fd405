package com.melvivik.sdk.channels.main.features.channel.flashcards.summary

import com.melvivik.sdk.channels.base.models.channel.pojo.SummaryData
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term

sealed interface UserResultState {
    data class Review(
        val stillLearningTerms: List<Term>,
        private val summaryState: Summary,
        val flashcardsSummaryUiParams: FlashcardsSummaryUiParams,
    ) : UserResultState {
        /**
         * Returns the Summary instance passed in, so leaving review restores the summary as it
         * was.
         */
        val backToSummary: Summary
            get() = summaryState
    }

    /**
     * Subclasses override every property through their own constructor and pass the same values
     * up, so data class equals, hashCode and copy use them. Parameter order differs between
     * subclasses, so named arguments are safer.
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
         * Each access builds a new Review holding this exact instance, so backToSummary returns to
         * the same summary state rather than a rebuilt one.
         */
        val reviewState: Review
            get() = Review(stillLearning, this, flashcardsSummaryUiParams)

        /**
         * percent defaults to summary.progress() only at construction; copy(summary = ...) keeps
         * the old percent unless percent is passed too. stillLearning defaults to empty here only.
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
         * With every argument defaulted, NotStarted() works as a placeholder with an empty set, a
         * zero summary and a non-null empty relatedFlashcards.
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

    object Loading : UserResultState
}
