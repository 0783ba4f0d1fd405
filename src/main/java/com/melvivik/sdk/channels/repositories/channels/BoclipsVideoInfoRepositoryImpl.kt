/*
 * Fetches Boclips video info as a cold flow on the IO dispatcher. It emits Loading, requests a
 * token, then passes the token's type and value to the video request. It ends by emitting
 * SuccessRemote with the result, or Error with the exception if either request throws.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.network.models.channels.BoclipsVideoInfoResponse
import com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoInfoRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoTokenRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class BoclipsVideoInfoRepositoryImpl(
    private val remoteDataSource: BoclipsVideoInfoRemoteDataSource,
    private val tokenDataSource: BoclipsVideoTokenRemoteDataSource,
) : BoclipsVideoInfoRepository {
    /**
     * Nothing runs until the flow is collected, and each collection repeats both the token request
     * and the video request.
     */
    override fun getBoclipsVideoInfo(boclipsId: String): Flow<Resource<BoclipsVideoInfoResponse>> = flow {
        coroutineScope {
            emit(Resource.Loading)
            val videoInfo = try {
                // The token is requested anew on every call, before the video request, because
                // that request needs its type and value.
                val tokenResponse = tokenDataSource.getToken()
                remoteDataSource.getBoclipsVideoInfo(boclipsId, tokenResponse.tokenType, tokenResponse.token)
            } catch (e: Exception) {
                emit(Resource.Error(e))
                // Returning here skips the success emission, so a failed collection ends with
                // Error as its last value.
                return@coroutineScope
            }
            emit(Resource.SuccessRemote(videoInfo))
        }
    }.flowOn(Dispatchers.IO)
}
