package com.melvivik.sdk.channels.repositories.channels

import android.util.Log
import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * emit [Resource.Loading], then load remote + local concurrently; emit the remote data, falling back to
 * the local data (or an error if there is none) when the remote request fails
 */
internal suspend fun <T> ChannelsRepositoryImpl.loadChannelsFlow(
    flow: FlowCollector<Resource<T>>,
    mapper: (ChannelsResponse) -> T
) {
    // Local is awaited first so localValue and exists are settled before the remote result is
    // compared with them.
    supervisorScope {

        // Start loading

        flow.emit(Resource.Loading)

        // fire the request both in remote and local concurrently

        val remoteJobReference = async {
            remoteChannels()
        }

        val localJobReference = async {
            localChannels()
        }

        var localValue: T? = null
        var exists = false

        /**
         * get channels data from local source
         */
        try {
            localJobReference.await()
                .run {
                    gson.fromJson(
                        this,
                        ChannelsResponse::class.java
                    )
                }
                .run {
                    localValue = mapper(this)
                    exists = true
                }

        } catch (e: Exception) {
            Log.e("ChannelsRepositoryImpl", "Could not load cache: ${e.message}")
            // exists ends true only when both parsing and mapping of the cached JSON succeeded.
            exists = false
        }

        /**
         * get channels data from remote source
         */
        val remoteValue = try {
            val remoteJson = remoteJobReference.await()
            remoteJson
                .run {
                    gson.fromJson(
                        this,
                        ChannelsResponse::class.java
                    )
                }
                .run {
                    mapper(this)
                }
                .also {
                    // Cache the raw remote JSON only when there is no mapped local value or the
                    // hash codes differ; equal hashes skip the write.
                    if (!exists || localValue.hashCode() != it.hashCode()) localDataSource.saveChannels(
                        remoteJson
                    )
                }

        } catch (e: Exception) {
            // Only emit an error if there is no local data present
            when (exists) {
                true -> flow.emit(Resource.SuccessLocal(localValue as T))
                else -> flow.emit(Resource.Error(e))
            }
            return@supervisorScope
        }
        // If parsing, mapping or saving throws, this emit is skipped and the catch emits the
        // local value or the error.
        flow.emit(Resource.SuccessRemote(remoteValue))
    }
}
