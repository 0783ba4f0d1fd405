/*
 * Holds a playback position update: the asset, its channel and content source, the new second, and
 * a duration in seconds that may be null.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource

class PlaybackSecondHasChanged (
    val asset: ChannelAsset,
    val channelId: String,
    val channelContentSource: ChannelContentSource,
    val newSecond: Float,
    val durationSec: Long?
)
