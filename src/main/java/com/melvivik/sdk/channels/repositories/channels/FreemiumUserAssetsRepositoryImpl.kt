/*
 * Keeps anonymous users' freemium assets as lists of asset ids per channel, held in memory and
 * written through to a local data source. Remote calls for signed-in users' assets go straight to
 * the remote source. getAnonymousAssets loads the local copy once and caches it. addAnonymousAsset
 * builds on that cache, or on an empty map when nothing is cached yet, and saves the whole updated
 * info. The anonymous limit is read from and written to the local source only.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.freemium.FreemiumGetAssetsInfo
import com.melvivik.sdk.channels.base.models.channels.freemium.LocalFreemiumAssetsInfo
import com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository

class FreemiumUserAssetsRepositoryImpl(
    private val remoteDataSource: FreemiumUserAssetsRemoteDataSource,
    private val localDataSource: FreemiumUserAssetsLocalDataSource,
) : FreemiumUserAssetsRepository {

    /**
     * Shared by the add and get methods and keyed by channel id; null means nothing has been
     * loaded or cached yet.
     */
    private var localAssetsInfo: LocalFreemiumAssetsInfo? = null

    private fun emptyAssetsInfo() = LocalFreemiumAssetsInfo(
        assets = emptyMap(),
    )

    override suspend fun addAnonymousAsset(channelId: String, assetId: String) {
        val assetsInfo = localAssetsInfo ?: emptyAssetsInfo()
        // Copies into mutable collections so the cached object is replaced rather than changed in
        // place; ids are appended without a duplicate check, so adding "a" twice gives ["a", "a"].
        val assets = assetsInfo.assets.toMutableMap()
        val channelAssets = assetsInfo.assets[channelId].orEmpty().toMutableList()
        channelAssets.add(assetId)
        assets[channelId] = channelAssets
        localAssetsInfo = assetsInfo.copy(assets = assets)
        // Passes the full updated info to the local source, not just the new id.
        localDataSource.addAnonymousAsset(localAssetsInfo!!)
    }

    override suspend fun addAsset(channelId: String, assetId: String): Boolean {
        return remoteDataSource.addAsset(channelId, assetId)
    }

    override suspend fun getAnonymousAssets(channelId: String): List<String> {
        // Once loaded, the assets are served from the in-memory copy.
        if (localAssetsInfo != null) {
            return localAssetsInfo!!.assets[channelId].orEmpty()
        }
        val assetsInfo = localDataSource.getAnonymousAssets()
        localAssetsInfo = assetsInfo
        // A null result is cached as null, so the next call reads the local source again.
        return assetsInfo?.assets?.get(channelId).orEmpty()
    }

    override suspend fun getAnonymousFreemiumLimit(): Int {
        // A missing limit is reported as 0.
        return localDataSource.getAnonymousFreemiumLimit() ?: 0
    }

    override suspend fun getAssets(channelId: String): FreemiumGetAssetsInfo? {
        return remoteDataSource.getAssets(channelId)
    }

    override suspend fun setAnonymousFreemiumLimit(limit: Int) {
        // Zero is accepted; a negative limit throws before anything is stored.
        if (limit < 0) {
            throw IllegalArgumentException("The limit value cannot be negative")
        }
        localDataSource.setAnonymousFreemiumLimit(limit)
    }
}
