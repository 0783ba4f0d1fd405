/*
 * Declares suspend loaders of StartStudyData by channel topic, by book subchapter within a course,
 * or as other popular videos of a channel, plus a nullable search-by-book check.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.dto.SearchByBook
import com.melvivik.sdk.channels.base.models.channels.dto.StartStudyData
import com.melvivik.sdk.channels.repositories.channels.exceptions.EmptyCourseStudyDataException

interface StartStudiesRepository {

    @Throws(EmptyCourseStudyDataException::class)
    suspend fun getChannelRelatedData(
        channelId: String,
        topicId: String,
    ): StartStudyData

    @Throws(EmptyCourseStudyDataException::class)
    suspend fun getBookRelatedData(
        bookId: String,
        subchapterName: String,
        courseId: String,
    ): StartStudyData

    /**
     * Unlike the loaders, this check signals an absent result with null rather than an exception.
     */
    suspend fun searchByBookCheck(
        channelId: String,
        bookId: String,
        chapterName: String,
        subChapterName: String,
    ): SearchByBook?

    @Throws(EmptyCourseStudyDataException::class)
    suspend fun getOtherPopularVideos(
        channelId: String,
    ): StartStudyData
}
