/*
 * Looks up the last update time for a channel or practice asset id through the update-time API and
 * runs the call inside the error handler.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.UpdateTimeResponse
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsAndPracticeAssetUpdateTimeSource
import com.melvivik.sdk.channels.network.api.channels.ChannelAndPracticeUpdateTimeApi

class ChannelsAndPracticeAssetUpdateTimeSourceImpl(
    private val api: ChannelAndPracticeUpdateTimeApi,
    private val errorHandler: ErrorHandler,
) : ChannelsAndPracticeAssetUpdateTimeSource {
    override suspend fun getUpdateTime(id: String): UpdateTimeResponse {
        return errorHandler.handleError {
            // The id is passed through unchanged, and no check for an empty value is made here.
            api.getLastUpdateTime(id)
        }
    }
}
