/*
 * Bundles the channel id, asset id and channel flow string that setCompleted in the completion
 * repository takes as one argument.
 */
package com.melvivik.sdk.channels.base.repositories.channels.completion

data class AssetCompleteData(
    val channelId: String,
    val assetId: String,
    val channelFlow: String,
)
