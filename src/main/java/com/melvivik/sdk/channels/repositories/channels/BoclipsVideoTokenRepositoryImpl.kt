/*
 * Wraps one Boclips token request in a cold flow on the IO dispatcher. It emits Loading, then
 * SuccessRemote with the token response, or Error with the exception if the request throws.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.network.models.channels.BoclipsTokenResponse
import com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoTokenRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoTokenRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class BoclipsVideoTokenRepositoryImpl(
    private val remoteDataSource: BoclipsVideoTokenRemoteDataSource,
) : BoclipsVideoTokenRepository {
    override fun getToken(): Flow<Resource<BoclipsTokenResponse>> = flow {
        coroutineScope {
            emit(Resource.Loading)
            val videoInfo = try {
                // Each collection makes a fresh request, since no token is cached here.
                remoteDataSource.getToken()
            } catch (e: Exception) {
                emit(Resource.Error(e))
                // The early return means a failed request yields only Loading then Error.
                return@coroutineScope
            }
            emit(Resource.SuccessRemote(videoInfo))
        }
    }.flowOn(Dispatchers.IO)
}
