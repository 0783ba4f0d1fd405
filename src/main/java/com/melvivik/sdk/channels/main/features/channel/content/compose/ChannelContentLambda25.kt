/*
 * Internal no-op that takes a single ChannelAsset and ignores it.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

/**
 * The suppressions cover the backticked name and the unused asset.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun `lambda$25`(asset: ChannelAsset) {
    // Intentionally empty default callback.
}
