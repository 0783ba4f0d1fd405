/*
 * Wraps one remote request for a signed URL in a cold Flow of Resource states. It emits Loading
 * first, then either the URL as SuccessRemote or the caught exception as Error.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.network.services.channels.ClutchVideoSignedUrlRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.ClutchVideoInfoRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ClutchVideoInfoRepositoryImpl(
    private val remoteDataSource: ClutchVideoSignedUrlRemoteDataSource
) : ClutchVideoInfoRepository {

    override fun getClutchSignedUrl(
        courseId: String,
        assetId: String,
    ): Flow<Resource<String>> = flow {
        emit(Resource.Loading)
        val response = try {
            remoteDataSource.getClutchSignedUrl(
                courseId = courseId,
                assetId = assetId
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation still propagates instead of
            // becoming an Error emission.
            throw e
        } catch (e: Exception) {
            emit(Resource.Error(throwable = e))
            // Returning here ends the flow after the Error, so no success value follows a failure.
            return@flow
        }
        emit(Resource.SuccessRemote(response.url))
    }
}
