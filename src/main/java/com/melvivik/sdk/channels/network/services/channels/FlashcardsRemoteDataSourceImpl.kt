/*
 * Fetches and updates flashcard data for a channel by passing each call to FlashcardsApi inside
 * errorHandler.handleError. The three list queries catch any exception from the API themselves and
 * return an empty list, so those failures end inside the lambda and never reach the handler. The
 * single-set fetch and the progress submit and delete have no such catch, so their failures are
 * left to handleError. No state is kept between calls.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardSetResponse
import com.melvivik.sdk.channels.base.network.services.channels.FlashcardsRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.FlashcardsApi

class FlashcardsRemoteDataSourceImpl(
    private val flashcardsApi: FlashcardsApi,
    private val errorHandler: ErrorHandler
) : FlashcardsRemoteDataSource {

    override suspend fun getFlashcardsSets(
        channelId: String,
        chapterId: String,
        tocId: String
    ): List<FlashcardSetResponse> = errorHandler.handleError {
        // Because of this catch, a failed request gives callers an empty list rather than an
        // error, so an empty result can mean either no sets or a failed call; the popular and
        // recent queries below behave the same way.
        try {
            flashcardsApi.getFlashcardsSets(channelId = channelId, tocId = tocId, chapterId = chapterId)
        } catch (e: Exception) {
            emptyList()
        }
    }

    override suspend fun getFlashcardSet(
        channelId: String,
        setSeoUrl: String
    ): FlashcardSetResponse = errorHandler.handleError {
        flashcardsApi.getFlashcardSet(channelId = channelId, setSeoUrl = setSeoUrl)
    }

    override suspend fun submitUserProgress(
        channelId: String,
        setId: String,
        answers: Map<String, Boolean>
    ) = errorHandler.handleError {
        // The id-to-boolean map is wrapped in an Answers object before sending, so the request
        // body carries that wrapper rather than the bare map.
        val answersBody = Answers(answers)
        flashcardsApi.submitUserProgress(channelId = channelId, setId = setId, answers = answersBody)
    }

    override suspend fun deleteUserProgress(
        channelId: String,
        setId: String
    ) = errorHandler.handleError {
        flashcardsApi.deleteUserProgress(channelId = channelId, setId = setId)
    }

    override suspend fun getPopularFlashcardsSets(channelId: String, tocId: String): List<FlashcardSetResponse> = errorHandler.handleError {
        try {
            flashcardsApi.getPopularFlashcardsSets(channelId, tocId)
        } catch (e: Exception) {
            emptyList()
        }
    }

    override suspend fun getRecentFlashcardsSets(channelId: String, tocId: String): List<FlashcardSetResponse> = errorHandler.handleError {
        try {
            flashcardsApi.getRecentFlashcardsSets(channelId, tocId)
        } catch (e: Exception) {
            emptyList()
        }
    }
}
