/*
 * Holds a playback position update for a video. videoAsset defaults to asset only when asset has a
 * video type. For any other asset, construction throws IllegalAccessException unless videoAsset is
 * passed explicitly. assetType is computed from asset once, at construction.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType

class VideoPlaybackSecondHasChanged(
    val asset: ChannelAsset,
    val channelId: String,
    val channelContentSource: ChannelContentSource,
    val newSecond: Float,
    val videoAsset: ChannelAsset = if (asset.type.isVideoType()) {
        asset
    } else {
        throw IllegalAccessException("unspecified videoAsset for non-video asset")
    }
) {
  val assetType: CommonEventAssetType? = CommonEventAssetType.getAssetTypeByAsset(asset)
}
