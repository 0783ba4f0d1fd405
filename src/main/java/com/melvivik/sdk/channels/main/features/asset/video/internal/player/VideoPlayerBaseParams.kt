/*
 * Maps video asset params to player params. Clutch params become ClutchVideoParams with the
 * channel and asset ids, and Boclips params become BoclipsVideoParams. Any other type is wrapped
 * in plain VideoPlayerChannelsVideoParams, and the ids are dropped. The link player turns those
 * into a URL only for Pearson asset params.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBoclipsVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams

internal fun getVideoParamsByAssetParams(
    assetParams: ChannelVideoBasicAssetParams,
    channelId: String,
    assetId: String,
): VideoPlayerChannelsVideoParams {
    return when (assetParams) {
        is ChannelClutchVideoAssetParams -> {
            ClutchVideoParams(
                assetParams = assetParams,
                channelId = channelId,
                assetId = assetId,
            )
        }

        is ChannelBoclipsVideoAssetParams -> {
            BoclipsVideoParams(assetParams = assetParams)
        }

        else -> {
            VideoPlayerChannelsVideoParams(assetParams = assetParams)
        }
    }
}
