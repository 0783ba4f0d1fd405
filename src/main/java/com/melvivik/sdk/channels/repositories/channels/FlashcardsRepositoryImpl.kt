/*
 * Loads flashcard sets and their progress for a channel, chapter and TOC id, keeping the most
 * recent list fetch in a one-entry in-memory cache. The cache is keyed by the triple of ids and is
 * shared between the cached list/terms reads and the remote fetches by id or for the full list,
 * which replace it. The SEO-URL lookup clears it. Recent and popular sets bypass the cache and
 * drop incomplete topic sets. Most remote failures become null, an empty list or a failed Result,
 * and getFlashcardsSets rethrows. A StateFlow carries a flag telling observers that flashcard
 * progress should be refreshed.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardSetResponse
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import android.util.Log
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.mappers.channels.todto.mapToDto
import com.melvivik.sdk.channels.base.mappers.channels.todto.safeMapToDto
import com.melvivik.sdk.channels.base.mappers.channels.topojo.mapToPojo
import com.melvivik.sdk.channels.base.models.channels.dto.FlashcardSetDto
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.FlashcardsRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Removes only TOPIC sets whose chapter id or topic id is null or blank. For example, a TOPIC set
 * with chapter "c1" and topic "" is dropped, while a set of another type with no chapter id is
 * kept.
 */
internal fun List<FlashcardSetResponse>.filterValidSets(): List<FlashcardSetResponse> =
    filterNot { it.type == FlashcardType.TOPIC && (it.chapter?.id.isNullOrBlank() || it.topic?.id.isNullOrBlank()) }

class FlashcardsRepositoryImpl(
    private val localDataSource: ChannelsLocalDataSource,
    private val flashcardsRemoteDataSource: FlashcardsRemoteDataSource,
    private val errorHandler: ErrorHandler
) : FlashcardsRepository {

    companion object {
        const val TAG = "FlashcardsRepository"
    }

    /**
     * cachedSets and lastParams together form the cache. A hit needs both a non-null list and
     * matching params, so clearing only cachedSets is enough to force a refetch.
     */
    private var cachedSets: List<FlashcardSetResponse>? = null
    private var lastParams: Triple<String, String, String>? = null
    /**
     * Starts as false. Each emit replaces the value, and like any StateFlow, an emit equal to the
     * current value does not notify collectors again.
     */
    private var shouldUpdateFlashCardProgress: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override suspend fun saveChapterFilterInfo(channelId: String, chapter: Filters.ByChapter) {
        localDataSource.saveChapterFilterInfo(channelId, chapter)
    }

    override suspend fun saveTopicFilterInfo(channelId: String, topic: Filters.ByTopic) {
        localDataSource.saveTopicFilterInfo(channelId, topic)
    }

    override suspend fun deleteTopicFilterInfo(channelId: String) {
        localDataSource.deleteTopicFilterInfo(channelId)
    }

    override suspend fun getFlashcardFilterInfo(channelId: String): Pair<Filters.ByChapter?, Filters.ByTopic?> {
        return errorHandler.handleError { localDataSource.getFlashcardFilterInfo(channelId) }
    }

    // Reuses the cached sets when the request parameters match the last fetch
    private suspend fun getOrFetchFlashcards(
        channelId: String,
        chapterId: String,
        tocId: String
    ): List<FlashcardSetResponse> {
        val params = Triple(channelId, chapterId, tocId)
        val currentCache = cachedSets
        // For example, two calls with ("ch", "c1", "t1") fetch only once. Changing any one of the
        // three ids, or a cleared cachedSets, causes a new fetch.
        if (currentCache != null && lastParams == params) {
            return currentCache
        }

        // If the fetch throws, the cache and lastParams keep their previous values, because they
        // are assigned only after it returns.
        val sets = flashcardsRemoteDataSource.getFlashcardsSets(channelId, chapterId, tocId)
        cachedSets = sets
        lastParams = params
        return sets
    }

    /**
     * Reads only the cache and never the network. Returns null when nothing is cached, when no set
     * has this id, or when mapToDto yields null.
     */
    override suspend fun getCachedFlashcardById(setId: String): FlashcardsSet? {
        val s = cachedSets?.firstOrNull { it.id == setId } ?: return null
        val dto = s.mapToDto() ?: return null
        return dto.mapToPojo()
    }

    override suspend fun getRemoteFlashcardById(
        channelId: String,
        chapterId: String,
        tocId: String,
        setId: String
    ): FlashcardsSet? = runCatching {
        // Always fetches, even when the ids match lastParams, and replaces the cache with the
        // result. Any exception becomes a null return, leaving the cache as it was.
        val sets = flashcardsRemoteDataSource.getFlashcardsSets(channelId, chapterId, tocId)
        cachedSets = sets
        lastParams = Triple(channelId, chapterId, tocId)
        val s = sets.firstOrNull { it.id == setId } ?: return@runCatching null
        val dto = s.mapToDto() ?: return@runCatching null
        dto.mapToPojo()
    }.getOrNull()

    override suspend fun getRemoteFlashcardBySeoUrl(
        channelId: String,
        setSeoUrl: String
    ): FlashcardsSet? = runCatching {
        val response = flashcardsRemoteDataSource.getFlashcardSet(channelId, setSeoUrl)
        // Clears only cachedSets, so the next getOrFetchFlashcards refetches even with unchanged
        // params, and getCachedFlashcardById returns null until a list is fetched again.
        cachedSets = null
        response.mapToDto().mapToPojo()
    }.getOrNull()

    override suspend fun getRemoteFlashcards(
        channelId: String,
        chapterId: String,
        tocId: String
    ): List<FlashcardSetDto> {
        val params = Triple(channelId, chapterId, tocId)
        return runCatching {
            // Always refreshes the cache on success. On failure it returns an empty list and keeps
            // the previous cache, unlike getFlashcardsSets, which rethrows.
            val sets = flashcardsRemoteDataSource.getFlashcardsSets(channelId, chapterId, tocId)
            cachedSets = sets
            lastParams = params
            sets.mapToDto()
        }.getOrDefault(emptyList())
    }

    override suspend fun getRecentSets(channelId: String, tocId: String): List<FlashcardSetDto> = runCatching {
        // Recent and popular sets are neither cached nor read from the cache. They are filtered by
        // filterValidSets and mapped with safeMapToDto rather than mapToDto.
        val sets = flashcardsRemoteDataSource.getRecentFlashcardsSets(channelId, tocId).filterValidSets()
        sets.safeMapToDto()
    }.getOrDefault(emptyList())

    override suspend fun getPopularSets(channelId: String, tocId: String): List<FlashcardSetDto> = runCatching {
        val sets = flashcardsRemoteDataSource.getPopularFlashcardsSets(channelId, tocId).filterValidSets()
        sets.safeMapToDto()
    }.getOrDefault(emptyList())

    override suspend fun getFlashcardsSets(
        channelId: String,
        chapterId: String,
        tocId: String
    ): List<FlashcardSetDto> = try {
        // A cache hit returns the same list as before, mapped again on every call. Errors are
        // logged and then rethrown to the caller.
        getOrFetchFlashcards(channelId, chapterId, tocId).mapToDto()
    } catch (e: Exception) {
        Log.d(TAG, "Error occurred while searching appropriate set of cards ${e.message}", e)
        throw e
    }

    override suspend fun deleteUserProgress(channelId: String, setId: String): Result<Unit> {
        return try {
            flashcardsRemoteDataSource.deleteUserProgress(channelId, setId)
            Result.success(Unit)
        } catch (e: Exception) {
            // Only Exception is wrapped in a failed Result. Other Throwables propagate out of the
            // method.
            Result.failure(e)
        }
    }

    override suspend fun submitUserProgress(
        channelId: String,
        setId: String,
        answers: Map<String, Boolean>
    ): Result<Unit> {
        return try {
            flashcardsRemoteDataSource.submitUserProgress(channelId, setId, answers)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun shouldUpdateFlashCardProgress(value: Boolean) {
        // Callers collecting shouldUpdateFlashCardProgressFlow see the new value. Emitting true
        // twice in a row produces only one update.
        shouldUpdateFlashCardProgress.emit(value)
    }

    override fun shouldUpdateFlashCardProgressFlow(): StateFlow<Boolean> {
        return shouldUpdateFlashCardProgress
    }

    override suspend fun getTermsMap(
        channelId: String,
        chapterId: String,
        tocId: String
    ): Map<String, List<Term>> {
        // Uses the same cache as getFlashcardsSets, so it may hit the network only on a miss. Sets
        // with a null id are skipped, and when two sets share an id, associate keeps the terms of
        // the later one.
        return getOrFetchFlashcards(channelId, chapterId, tocId)
            .filter { it.id != null }
            .associate { it.id!! to it.terms }
    }
}
