/*
 * Models the flashcards deck screen as one of four states: loading, failure, a deck under practice
 * with running correct and incorrect counts plus earlier progress, or completion carrying the
 * final progress list.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.container

import com.melvivik.sdk.channels.base.models.channel.pojo.FlashcardsUserProgress
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import app.practice.PracticeCard

internal sealed interface FlashcardsDeckScreenState {
    /**
     * Loading and Failure hold no data, so one shared instance of each serves every emission.
     */
    object Loading : FlashcardsDeckScreenState
    object Failure : FlashcardsDeckScreenState
    data class DisplayCardsDeck(
        val isSwipeBlocked: Boolean,
        val practiceCards: List<PracticeCard>,
        val channelId: String,
        val flashcardsSet: FlashcardsSet?,
        val correctCount: Int,
        val oldProgress: List<FlashcardsUserProgress>,
        val incorrectCount: Int,
    ) : FlashcardsDeckScreenState

    data class UserCompletedFlashcards(
        val progress: List<FlashcardsUserProgress>,
    ) : FlashcardsDeckScreenState
}
