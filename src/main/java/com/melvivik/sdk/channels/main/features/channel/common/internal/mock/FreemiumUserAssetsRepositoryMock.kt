package com.melvivik.sdk.channels.main.features.channel.common.internal.mock

import com.melvivik.sdk.channels.base.models.channels.freemium.FreemiumGetAssetsInfo
import com.melvivik.sdk.channels.base.models.channels.freemium.LocalFreemiumAssetsInfo
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository

class FreemiumUserAssetsRepositoryMock(private val assetsOfChannelMap: MutableMap<String, MutableList<String>>, private val localFreemiumAssets: LocalFreemiumAssetsInfo = LocalFreemiumAssetsInfo(emptyMap()), private val freemiumAssetsLimit: Int = 6) :
    FreemiumUserAssetsRepository {
    override suspend fun addAsset(channelId: String, assetId: String): Boolean {
        val assets = assetsOfChannelMap[channelId]
        if(assets != null) {
            assets.add(assetId)
        } else {
            assetsOfChannelMap[channelId] = mutableListOf(assetId)
        }

        // Always reports success, and a duplicate id is appended again.
        return true
    }

    override suspend fun getAssets(channelId: String): FreemiumGetAssetsInfo {
        // The limit counts as reached when the size is at or above it. With the default of 6, five
        // assets give false and six give true. An unknown channel gives an empty list and false.
        return FreemiumGetAssetsInfo(assetsOfChannelMap[channelId]?.toMutableList() ?: mutableListOf(), (assetsOfChannelMap[channelId]?.size ?: 0) >= freemiumAssetsLimit)
    }

    override suspend fun addAnonymousAsset(channelId: String, assetId: String) {}
    override suspend fun setAnonymousFreemiumLimit(limit: Int) {
    }
    override suspend fun getAnonymousAssets(channelId: String): List<String> {
        return localFreemiumAssets.assets[channelId] ?: emptyList()
    }
    override suspend fun getAnonymousFreemiumLimit(): Int {
        return freemiumAssetsLimit
    }
}
