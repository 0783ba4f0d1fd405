/*
 * Gets a signed video URL for an asset within a course by calling the signed-URL API's video info
 * endpoint inside the error handler.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.ClutchSignedUrlResponse
import com.melvivik.sdk.channels.base.network.services.channels.ClutchVideoSignedUrlRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.ClutchVideoSignedUrlApi

class ClutchVideoSignedUrlRemoteDataSourceImpl(
    private val api: ClutchVideoSignedUrlApi,
    private val errorHandler: ErrorHandler,
) : ClutchVideoSignedUrlRemoteDataSource {

    override suspend fun getClutchSignedUrl(
        courseId: String,
        assetId: String
    ): ClutchSignedUrlResponse {
        return errorHandler.handleError {
            // Named arguments keep courseId and assetId from being swapped, because both are plain
            // strings.
            api.getVideoInfo(
                courseId = courseId,
                assetId = assetId
            )
        }
    }
}
