/*
 * Fetches course-study problem assets by passing calls on to CourseStudyApi, with each call
 * wrapped in errorHandler.handleError. It offers two lookups that return the same response type:
 * one keyed by book, sub-chapter and course, and one keyed by channel and topic.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.evtera.EvteRaProblemAssetsResponse
import com.melvivik.sdk.channels.base.network.services.channels.CourseStudyRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.CourseStudyApi

class CourseStudyRemoteDataSourceImpl(
    private val courseStudyApi: CourseStudyApi,
    private val errorHandler: ErrorHandler
) : CourseStudyRemoteDataSource {
    override suspend fun getProblemAssetsByBook(
        bookId: String,
        subChapterName: String,
        courseId: String
    ): EvteRaProblemAssetsResponse {
        return errorHandler.handleError {
            // All three keys are Strings passed by position, so swapping any two would still
            // compile but query the wrong asset.
            courseStudyApi.getProblemAssetsByBook(bookId, subChapterName, courseId)
        }
    }

    override suspend fun getProblemAssetsByTopic(
        channelId: String,
        topicId: String
    ): EvteRaProblemAssetsResponse {
        return errorHandler.handleError {
            courseStudyApi.getProblemAssetsByTopic(channelId, topicId)
        }
    }
}
