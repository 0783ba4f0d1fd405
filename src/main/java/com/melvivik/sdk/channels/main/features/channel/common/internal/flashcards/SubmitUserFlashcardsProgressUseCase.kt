/*
 * Turns per-card flashcard outcomes into a card id to learned map and submits it for one channel
 * and set. It then sets the repository flag asking for progress to be refreshed. Both steps run on
 * the IO dispatcher.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.flashcards

import com.melvivik.sdk.channels.base.models.channel.pojo.FlashcardsUserProgress
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SubmitUserFlashcardsProgressUseCase(
    private val flashcardsRepository: FlashcardsRepository,
) {
    suspend operator fun invoke(channelId: String, setId: String, cards: List<FlashcardsUserProgress>) {
        withContext(Dispatchers.IO) {
            // associate keeps the last entry for each id, so a card listed as Learned and then as
            // StillLearning is sent as false.
            val cardMap = cards.associate {
                when (it) {
                    is FlashcardsUserProgress.Learned -> it.practiceCard.id to true
                    is FlashcardsUserProgress.StillLearning -> it.practiceCard.id to false
                }
            }
            flashcardsRepository.submitUserProgress(channelId, setId, cardMap)
            // The flag is raised only after the submit call returns, so it stays unset if the
            // submit throws.
            flashcardsRepository.shouldUpdateFlashCardProgress(true)
        }
    }
}
