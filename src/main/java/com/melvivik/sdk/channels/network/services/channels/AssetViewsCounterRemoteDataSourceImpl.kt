/*
 * Tells the server an asset was viewed, sending the channel type as a path segment.
 * registerAssetViewing runs the call through the error handler and turns any thrown exception into
 * a logged false, so callers only ever get true or false.
 */
package com.melvivik.sdk.channels.network.services.channels

import android.util.Log
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.network.services.channels.AssetViewsCounterRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.AssetViewsCountingApi

internal class AssetViewsCounterRemoteDataSourceImpl(
    private val countingApi: AssetViewsCountingApi,
    private val errorHandler: ErrorHandler,
) : AssetViewsCounterRemoteDataSource {
    override suspend fun registerAssetViewing(
        assetId: String,
        activeChannelType: ChannelType,
    ): Boolean {
        return try {
            errorHandler.handleError {
                val response = countingApi.registerAssetHasViewed(
                    assetId = assetId,
                    channelTypeValue = activeChannelType.toPath()
                )
                // True only for a 2xx status; other statuses return false without throwing.
                response.isSuccessful
            }
        } catch (e: Exception) {
            // Logs the message plus the class names of at most the first five stack frames.
            Log.e(TAG, "${e.message ?: e.localizedMessage} " +
                    e.stackTrace.take(5).map { s -> s.className })
            false
        }
    }

    /**
     * There are only two path values. MY_COURSE, GUIDED, PRACTICE, BRISABEX and FLASHCARDS send
     * "guided", while EXPLORE and HYBRID send "explore". The when has no else, so a new
     * ChannelType constant will not compile until it is mapped here.
     */
    private fun ChannelType.toPath() = when (this) {
        ChannelType.MY_COURSE -> "guided"
        ChannelType.EXPLORE -> "explore"
        ChannelType.GUIDED -> "guided"
        ChannelType.HYBRID -> "explore"
        ChannelType.PRACTICE -> "guided"
        ChannelType.BRISABEX -> "guided"
        ChannelType.FLASHCARDS -> "guided"
    }

    companion object {
        private const val TAG = "AssetViewsCounter"
    }
}
