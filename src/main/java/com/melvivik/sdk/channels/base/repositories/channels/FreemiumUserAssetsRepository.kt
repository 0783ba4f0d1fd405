/*
 * Handles freemium assets per channel in two sets: asset info read by getAssets and extended by
 * addAsset, and anonymous asset ids with one limit that takes no channel.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.freemium.FreemiumGetAssetsInfo

/**
 * Repository for managing freemium user assets
 */
interface FreemiumUserAssetsRepository {

    suspend fun getAssets(channelId: String): FreemiumGetAssetsInfo?

    suspend fun addAsset(channelId: String, assetId: String): Boolean

    suspend fun getAnonymousAssets(channelId: String): List<String>

    suspend fun getAnonymousFreemiumLimit(): Int

    suspend fun setAnonymousFreemiumLimit(limit: Int)

    suspend fun addAnonymousAsset(channelId: String, assetId: String)
}
