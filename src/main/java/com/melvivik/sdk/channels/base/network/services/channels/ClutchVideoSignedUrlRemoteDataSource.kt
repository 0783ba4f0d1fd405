package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.ClutchSignedUrlResponse

/**
 * This interface responsible for fetching Clutch signed url.
 */
interface ClutchVideoSignedUrlRemoteDataSource {

    /**
     * Method responsible to get clutch video url.
     * @param courseId of the course.
     * @param assetId of the problem assets.

     * @return [ClutchSignedUrlResponse]
     * @see [ClutchSignedUrlResponse]
     */
    suspend fun getClutchSignedUrl(courseId: String, assetId: String): ClutchSignedUrlResponse
}
