package com.melvivik.sdk.channels.base.network.services.channels

import com.google.gson.JsonElement as j_2
import com.melvivik.sdk.channels.base.network.models.channels.SearchByBookResponse

/**
 * Every call here except searchByBookCheck returns j_2, which leaves parsing to the caller.
 */
interface StartYourStudiesRemoteDataSource {
    suspend fun getOtherPopularVideos(
        channelId: String
    ): j_2

    suspend fun getBookRelatedData(
        bookId: String,
        subchapterName: String,
        courseId: String
    ): j_2

    suspend fun searchByBookCheck(
        channelId: String,
        bookId: String,
        chapterName: String,
        subChapterName: String
    ): SearchByBookResponse

    suspend fun getChannelRelatedData(
        channelId: String,
        topicId: String
    ): j_2
}
