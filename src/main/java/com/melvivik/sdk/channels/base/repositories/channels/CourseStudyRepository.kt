/*
 * Loads problem assets either by book and sub-chapter within a course or by channel topic; each
 * returns a String alongside a list of ChannelAssetDto.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetDto

interface CourseStudyRepository {

    suspend fun getProblemAssetsByBook(
        bookId: String,
        subChapterName: String,
        courseId: String,
    ): Pair<String, List<ChannelAssetDto>>

    suspend fun getProblemAssetsByTopic(
        channelId: String,
        topicId: String
    ): Pair<String, List<ChannelAssetDto>>
}
