/*
 * Declares suspend remote calls per channel that read freemium asset info, possibly null, and add
 * an asset, reporting the outcome as a Boolean.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.models.channels.freemium.FreemiumGetAssetsInfo

interface FreemiumUserAssetsRemoteDataSource {

    suspend fun getAssets(channelId: String): FreemiumGetAssetsInfo?

    suspend fun addAsset(channelId: String, assetId: String): Boolean
}
