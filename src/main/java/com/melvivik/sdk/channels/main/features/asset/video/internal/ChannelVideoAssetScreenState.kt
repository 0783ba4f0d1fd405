/*
 * Screen state pairs a channel asset with its topic title and creator, and exposes the asset's
 * params typed as the requested video params.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams

internal data class ChannelVideoAssetScreenState<AssetT : ChannelVideoBasicAssetParams>(
    val data: ChannelAsset,
    val topicTitle: String?,
    val creator: ChannelCreator?,
) {
    /**
     * AssetT is erased, so the cast checks only ChannelVideoBasicAssetParams, and other types give
     * null.
     */
    @Suppress("UNCHECKED_CAST")
    val params: AssetT? = data.params as? AssetT
}
