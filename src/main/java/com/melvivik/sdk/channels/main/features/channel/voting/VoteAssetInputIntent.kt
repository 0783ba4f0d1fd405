/*
 * Carries the ids and rank needed to vote on one asset.
 */
package com.melvivik.sdk.channels.main.features.channel.voting

data class VoteAssetInputIntent(
    val channelId: String,
    val chapterId: String,
    val tocId: String,
    val assetId: String,
    val rank: Int,
)
