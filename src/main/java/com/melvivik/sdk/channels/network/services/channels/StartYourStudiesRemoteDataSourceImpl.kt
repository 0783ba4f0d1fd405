/*
 * Fetches study material from StartStudiesApi: assets for a book subchapter within a course,
 * assets for a channel topic, a channel's other popular videos and a book search check. Each
 * method is a stateless pass-through, so calls can run in any order and share only the two
 * injected dependencies.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.SearchByBookResponse
import com.melvivik.sdk.channels.base.network.services.channels.StartYourStudiesRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.StartStudiesApi

/**
 * Every request runs inside errorHandler.handleError, so failures pass through the shared handler;
 * JsonElement results are not parsed here.
 */
class StartYourStudiesRemoteDataSourceImpl(
    private val startYouStartStudiesApi: StartStudiesApi,
    private val errorHandler: ErrorHandler
) : StartYourStudiesRemoteDataSource {

    /**
     * Forwards to getBookStudyAssets. All three ids are Strings, so a caller that swaps positional
     * arguments still compiles; the named arguments below only keep this hop aligned.
     */
    override suspend fun getBookRelatedData(
        bookId: String, subchapterName: String, courseId: String
    ): JsonElement {
        return errorHandler.handleError {
            startYouStartStudiesApi.getBookStudyAssets(
                bookId = bookId,
                subchapterName = subchapterName,
                courseId = courseId
            )
        }
    }

    override suspend fun getChannelRelatedData(
        channelId: String, topicId: String
    ): JsonElement {
        return errorHandler.handleError {
            startYouStartStudiesApi.getChannelStudyAssets(
                channelId = channelId,
                topicId = topicId
            )
        }
    }

    override suspend fun getOtherPopularVideos(
        channelId: String
    ): JsonElement {
        return errorHandler.handleError {
            startYouStartStudiesApi.getOtherPopularVideos(
                channelId = channelId
            )
        }
    }

    /**
     * Unlike the other three methods, this one returns a typed SearchByBookResponse rather than a
     * raw JsonElement.
     */
    override suspend fun searchByBookCheck(
        channelId: String, bookId: String, chapterName: String, subChapterName: String
    ): SearchByBookResponse {
        return errorHandler.handleError {
            startYouStartStudiesApi.searchByBookCheck(
                channelId = channelId,
                bookId = bookId,
                chapterName = chapterName,
                subChapterName = subChapterName
            )
        }
    }

}
