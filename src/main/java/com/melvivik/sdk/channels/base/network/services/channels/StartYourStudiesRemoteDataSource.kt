/*
 * Fetches content for starting study: a channel's other popular videos, data related to a book
 * subchapter in a course or to a channel topic, and a check of a book's chapter and subchapter
 * within a channel.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.network.models.channels.SearchByBookResponse

/**
 * Every call here except searchByBookCheck returns JsonElement, which leaves parsing to the caller.
 */
interface StartYourStudiesRemoteDataSource {
    suspend fun getOtherPopularVideos(
        channelId: String
    ): JsonElement

    /**
     * This call is keyed by bookId, subchapterName and courseId, while each of the other three
     * calls takes a channelId.
     */
    suspend fun getBookRelatedData(
        bookId: String,
        subchapterName: String,
        courseId: String
    ): JsonElement

    suspend fun searchByBookCheck(
        channelId: String,
        bookId: String,
        chapterName: String,
        subChapterName: String
    ): SearchByBookResponse

    suspend fun getChannelRelatedData(
        channelId: String,
        topicId: String
    ): JsonElement
}
