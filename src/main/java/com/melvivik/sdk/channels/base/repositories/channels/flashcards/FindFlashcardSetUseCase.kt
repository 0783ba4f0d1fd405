/*
 * Loads a chapter's flashcard sets, either from the repository's cached source or remotely when
 * forceRefresh is set, and can narrow them to one topic; it also fetches a single set by SEO URL.
 * Each chapter load goes through fetchFlashcards, which maps the DTOs to model objects and emits
 * the list into a state flow on the main dispatcher before returning it.
 */
package com.melvivik.sdk.channels.base.repositories.channels.flashcards

import android.util.Log
import com.melvivik.sdk.channels.base.mappers.channels.topojo.mapToPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class FindFlashcardSetUseCase(
    private val flashcardsRepository: FlashcardsRepository,
) {

    /**
     * Last set list loaded for a chapter.
     */
    private val flashcards = MutableStateFlow<List<FlashcardsSet>>(emptyList())

    /**
     * Any exception from the repository lookup becomes a null result, so callers cannot tell a
     * failure from a missing set.
     */
    suspend fun getRemoteSetBySeoUrl(
        channelId: String,
        setSeoUrl: String,
    ): FlashcardsSet? = try {
        flashcardsRepository.getRemoteFlashcardBySeoUrl(channelId, setSeoUrl)
    } catch (e: Exception) {
        null
    }

    suspend operator fun invoke(
        channelId: String,
        tocId: String,
        chapterId: String?,
        topicName: String?,
        forceRefresh: Boolean,
    ): List<FlashcardsSet> {
        try {
            // A null or empty chapter returns an empty list without touching the repository.
            if (chapterId.isNullOrEmpty()) return emptyList()

            val filterByTopic = topicName?.let {
                filterByTopic(it, channelId, tocId, chapterId, forceRefresh)
            }

            // A topic that matches no set falls back to the whole chapter, which is fetched a
            // second time. For example, a topic of "Cells" that matches nothing returns every set
            // in the chapter.
            return if (filterByTopic.isNullOrEmpty()) {
                fetchFlashcards(channelId, tocId, chapterId, forceRefresh)
            } else {
                filterByTopic
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Log.d("FindFlashcardSetUseCase", "Failed to load flashcard sets", exception)
            return emptyList()
        }
    }

    private suspend fun fetchFlashcards(
        channelId: String,
        tocId: String,
        chapterId: String,
        forceRefresh: Boolean,
    ): List<FlashcardsSet> {
        val sets = if (forceRefresh.not()) {
            flashcardsRepository.getFlashcardsSets(channelId, chapterId, tocId).mapToPojo()
        } else {
            flashcardsRepository.getRemoteFlashcards(channelId, chapterId, tocId).mapToPojo()
        }

        withContext(Dispatchers.Main) {
            flashcards.emit(sets)
        }

        return sets
    }

    private suspend fun filterByTopic(
        name: String?,
        channelId: String,
        tocId: String,
        chapterId: String,
        forceRefresh: Boolean,
    ): List<FlashcardsSet> {
        // Loads the requested chapter (remote when forceRefresh, cached otherwise) before filtering.
        val sets = fetchFlashcards(channelId, tocId, chapterId, forceRefresh)

        return name?.let { topic ->
            sets.filter { it.topic == topic }
        } ?: emptyList()
    }
}
