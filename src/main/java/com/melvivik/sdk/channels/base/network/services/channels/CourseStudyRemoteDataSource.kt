package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.evtera.EvteRaProblemAssetsResponse

/**
 * This interface responsible for fetching Exam ready assets.
 */
interface CourseStudyRemoteDataSource {

    /**
     * Method responsible for fetching Exam ready assets.
     * @param channelId identifier of the course.
     * @param topicId identifier of the topic.

     * @return [EvteRaProblemAssetsResponse]
     * @see [EvteRaProblemAssetsResponse]
     */
    suspend fun getProblemAssetsByTopic(
        channelId: String,
        topicId: String
    ): EvteRaProblemAssetsResponse

    /**
     * Method responsible for fetching Exam ready assets.
     * @param bookId identifier of the book.
     * @param subChapterName name of the sub chapter.
     * @param courseId identifier of the course.

     * @return [EvteRaProblemAssetsResponse]
     * @see [EvteRaProblemAssetsResponse]
     */
    suspend fun getProblemAssetsByBook(
        bookId: String,
        subChapterName: String,
        courseId: String
    ): EvteRaProblemAssetsResponse
}
