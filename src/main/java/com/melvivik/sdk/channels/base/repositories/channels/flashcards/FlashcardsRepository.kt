/*
 * Declares the flashcard data operations: chapter sets and term maps, single-set lookups by id,
 * SEO URL or cache, saving chapter and topic filters per channel, submitting and deleting answer
 * progress, a progress-refresh flag, and recent or popular set lists. Single-set lookups return
 * nullable models, and progress writes return Result<Unit>.
 */
package com.melvivik.sdk.channels.base.repositories.channels.flashcards

import com.melvivik.sdk.channels.base.models.channels.dto.FlashcardSetDto
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term
import kotlinx.coroutines.flow.StateFlow

interface FlashcardsRepository {
    suspend fun getTermsMap(
        channelId: String,
        chapterId: String,
        tocId: String
    ): Map<String, List<Term>>

    suspend fun getFlashcardsSets(
        channelId: String,
        chapterId: String,
        tocId: String
    ): List<FlashcardSetDto>

    suspend fun getRemoteFlashcardById(
        channelId: String,
        chapterId: String,
        tocId: String,
        setId: String
    ): FlashcardsSet?

    suspend fun getRemoteFlashcardBySeoUrl(channelId: String, setSeoUrl: String): FlashcardsSet?

    suspend fun getRemoteFlashcards(
        channelId: String,
        chapterId: String,
        tocId: String
    ): List<FlashcardSetDto>

    suspend fun deleteTopicFilterInfo(channelId: String)
    suspend fun saveTopicFilterInfo(channelId: String, topic: Filters.ByTopic)
    suspend fun saveChapterFilterInfo(channelId: String, chapter: Filters.ByChapter)
    /**
     * The pair holds the saved chapter filter first and the topic filter second, and either may be
     * null.
     */
    suspend fun getFlashcardFilterInfo(channelId: String): Pair<Filters.ByChapter?, Filters.ByTopic?>

    suspend fun submitUserProgress(
        channelId: String,
        setId: String,
        answers: Map<String, @JvmSuppressWildcards Boolean>
    ): Result<Unit>

    suspend fun deleteUserProgress(channelId: String, setId: String): Result<Unit>

    suspend fun getCachedFlashcardById(setId: String): FlashcardsSet?

    fun shouldUpdateFlashCardProgressFlow(): StateFlow<Boolean>
    suspend fun shouldUpdateFlashCardProgress(value: Boolean)

    suspend fun getRecentSets(channelId: String, tocId: String): List<FlashcardSetDto>
    suspend fun getPopularSets(channelId: String, tocId: String): List<FlashcardSetDto>
}
