package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/**
 * Repository for counting the assets viewed by the user
 */
interface AssetCountViewingRepository {

    /**
     * A view is recorded by asset id together with the asset's channel type.
     */
    suspend fun countAssetViewed(assetId: String, channelType: ChannelType)

}
