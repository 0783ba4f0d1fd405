/*
 * Defines the intents for the flashcards screen, split into Container and Summary groups by two
 * marker interfaces. The sealed root lets a when over TrackCardsIntent be exhaustive.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.nav

import app.practice.PracticeCard
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.CardsDeckParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.ProgressParams

sealed interface TrackCardsIntent {

    interface Container : TrackCardsIntent
    interface Summary : TrackCardsIntent

    data class LoadSets(val cardsDeckParams: CardsDeckParams) : Container

    data class ShowSummaryPage(
        val cardsDeckParams: CardsDeckParams,
        internal val progressParams: ProgressParams
    ) : Container

    data class SwipeLeft(val practiceCard: PracticeCard) : Container

    data class SwipeRight(val practiceCard: PracticeCard) : Container

    object CloseCards : Container
    object CardSwipeAttemptBlocked : Container

    data class SubmitProgress(
        val channelId: String,
        val setId: String
    ) : Container

    object CloseSummaryPage : Summary

    data class RelatedFlashcardChosen(val set: FlashcardsSet) : Summary

    /**
     * A plain class, so two instances with the same value are not equal and have no copy().
     */
    class ShowDefinitions(val value: Boolean) : Summary

    object BackToSummary : Summary

    object ReviewTerms : Summary

    object StartNextTerm : Summary

    object RestartTerm : Summary


}
