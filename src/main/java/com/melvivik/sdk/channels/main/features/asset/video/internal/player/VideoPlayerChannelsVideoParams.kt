/*
 * Player params wrapping a video asset's params. The class is open, and subclasses may override
 * assetParams.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams

internal open class VideoPlayerChannelsVideoParams(
    open val assetParams: ChannelVideoBasicAssetParams,
) : VideoPlayerVideoParams()
