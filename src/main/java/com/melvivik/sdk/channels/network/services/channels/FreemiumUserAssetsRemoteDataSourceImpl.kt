/*
 * Reads and adds freemium user assets for a channel through FreemiumUserAssetsApi, with each call
 * run through errorHandler.handleError. getAssets builds FreemiumGetAssetsInfo with defaults for
 * missing fields. addAsset reduces the call to a success flag and turns any exception that escapes
 * the handler into a logged false.
 */
package com.melvivik.sdk.channels.network.services.channels

import android.util.Log
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.models.channels.freemium.FreemiumGetAssetsInfo
import com.melvivik.sdk.channels.base.network.models.channels.FreemiumAddAssetBody
import com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.FreemiumUserAssetsApi

class FreemiumUserAssetsRemoteDataSourceImpl(
    private val api: FreemiumUserAssetsApi,
    private val errorHandler: ErrorHandler
) : FreemiumUserAssetsRemoteDataSource {

    override suspend fun getAssets(channelId: String) = errorHandler.handleError {
        val assetsResponse = api.getAssets(channelId)
        // A missing asset list becomes an empty mutable list and a missing limitReached becomes
        // true, so an incomplete response is read as the limit being reached.
        FreemiumGetAssetsInfo(
            assetsResponse.assets?.toMutableList() ?: mutableListOf(),
            assetsResponse.limitReached ?: true,
        )
    }

    override suspend fun addAsset(channelId: String, assetId: String) = try {
        errorHandler.handleError {
            // isSuccessful reports only whether the HTTP status was in the 2xx range, and the body
            // is not read.
            api.addAsset(channelId, FreemiumAddAssetBody(assetId)).isSuccessful
        }
    } catch (e: Exception) {
        val errorMessage = e.message ?: e.localizedMessage
        Log.e(TAG, errorMessage ?: "Unexpected exception at ${FreemiumUserAssetsRemoteDataSourceImpl::class.simpleName}")
        false
    }

    companion object {
        private val TAG = FreemiumUserAssetsRemoteDataSourceImpl::class.java.simpleName
    }
}
