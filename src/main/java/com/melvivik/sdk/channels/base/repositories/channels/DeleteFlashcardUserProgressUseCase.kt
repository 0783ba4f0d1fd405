package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository

/**
 * This class contains a use case for removing flashcards user's progress.
 */
class DeleteFlashcardUserProgressUseCase(
    private val repository: FlashcardsRepository
) {

    /**
     * Deletes the user's progress for a flashcard set.
     *
     * @param channelId The course id of the flashcard set.
     * @param setId The id of the flashcard set whose progress is deleted.
     */
    suspend operator fun invoke(channelId: String, setId: String) {
        // This delegates directly, so any failure from deleteUserProgress reaches the caller
        // unchanged.
        repository.deleteUserProgress(channelId, setId)
    }
}
