/*
 * Carries Clutch asset params plus the channel and asset ids, which the Clutch player uses for the
 * caption URL and signed-URL requests.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams

internal class ClutchVideoParams(
    override val assetParams: ChannelClutchVideoAssetParams,
    val channelId: String,
    val assetId: String
) : VideoPlayerChannelsVideoParams(
    assetParams
)
