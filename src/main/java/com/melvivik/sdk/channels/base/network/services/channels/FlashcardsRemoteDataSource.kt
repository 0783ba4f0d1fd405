package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardSetResponse

/**
 * This interface behaves as a performer source of requests for flashcard sets.
 */
interface FlashcardsRemoteDataSource {

    /**
     * This method getting suspending flash cards list.
     * @param channelId identifier of the course.
     * @param chapterId identifier of the book chapter.
     * @param tocId identifier of the table of contents.
     * @return the list of [FlashcardSetResponse]
     */
    suspend fun getFlashcardsSets(
        channelId: String,
        chapterId: String,
        tocId: String
    ): List<FlashcardSetResponse>

    /**
     * This method getting suspending flash cards list.
     * @param channelId identifier of the course.
     * @param tocId identifier of the table of contents.
     * @return the list of [FlashcardSetResponse]
     */
    suspend fun getPopularFlashcardsSets(
        channelId: String,
        tocId: String
    ): List<FlashcardSetResponse>

    /**
     * This method getting suspending flash cards list.
     * @param channelId identifier of the course.
     * @param tocId identifier of the table of contents.
     * @return the list of [FlashcardSetResponse]
     */
    suspend fun getRecentFlashcardsSets(
        channelId: String,
        tocId: String
    ): List<FlashcardSetResponse>

    /**
     * This method responsible for fetching a single flash cards set.
     * @param channelId identifier of the course.
     * @param setSeoUrl seo name of current set.
     * @return the [FlashcardSetResponse]
     */
    suspend fun getFlashcardSet(
        channelId: String,
        setSeoUrl: String
    ): FlashcardSetResponse

    /**
     * This method responsible for reporting user progress.
     * @param channelId identifier of the course.
     * @param setId identifier of the current set.
     * @param answers current answers of the user.
     */
    suspend fun submitUserProgress(
        channelId: String,
        setId: String,
        answers: Map<String, Boolean>,
    )

    /**
     * Removes the user's progress for one set, identified by channelId and setId as in
     * submitUserProgress. Both return Unit, so a failed call can only be reported by throwing;
     * callers resetting a set should catch exceptions rather than check a result.
     */
    suspend fun deleteUserProgress(
        channelId: String,
        setId: String,
    )

}
