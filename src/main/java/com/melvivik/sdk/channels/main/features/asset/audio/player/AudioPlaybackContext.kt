/*
 * Holds the asset, channel id, content source, completion flag and source URL that the audio
 * player stores per URL to build time callbacks.
 */
package com.melvivik.sdk.channels.main.features.asset.audio.player

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource

data class AudioPlaybackContext(
    val asset: ChannelAsset,
    val channelId: String,
    val channelContentSource: ChannelContentSource,
    val isCompleted: Boolean?,
    val sourceUrl: String
)
