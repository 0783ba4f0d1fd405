package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/**
 * The interface provides [registerAssetViewing] method, responsible for registering asset viewing.
 */
interface AssetViewsCounterRemoteDataSource {

    /**
     * Records one view of assetId under the given channel type and returns a Boolean result.
     */
    suspend fun registerAssetViewing(
        assetId: String,
        activeChannelType: ChannelType
    ): Boolean
}
