/*
 * Declares the internal contract for building flashcard deck screen state and summary results. One
 * non-suspending call takes a list of practice cards. The three suspending calls build their
 * results from ids and collected progress, or from deck and progress parameters.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards

import app.practice.PracticeCard
import com.melvivik.sdk.channels.base.models.channel.pojo.FlashcardsUserProgress
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.CardsDeckParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.FlashcardsDeckScreenState
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.ProgressParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.FlashcardSummaryUIResult

internal interface FlashcardsStateManager {

    fun fillPracticeCards(practiceCards: List<PracticeCard>)

    /**
     * The result is nullable, so callers must handle the case where no deck state is produced.
     */
    suspend fun getFlashcardsDeckScreenState(
        channelId: String,
        setId: String,
        collectedProgress: List<FlashcardsUserProgress>
    ): FlashcardsDeckScreenState?

    suspend fun fetchSummaryData(
        cardsDeckParams: CardsDeckParams,
        progressParams: ProgressParams
    ): FlashcardSummaryUIResult

    /**
     * Unlike getFlashcardsDeckScreenState, this takes only deck parameters and always returns a
     * non-null state.
     */
    suspend fun checkUserState(cardsDeckParams: CardsDeckParams): FlashcardsDeckScreenState

}
