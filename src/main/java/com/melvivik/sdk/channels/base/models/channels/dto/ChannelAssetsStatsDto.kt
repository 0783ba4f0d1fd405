/*
 * Bundles per-asset counts for one channel, chapter and toc entry, plus user statistics keyed by
 * string.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

/**
 * timeStamp defaults to the wall-clock milliseconds at construction unless passed in.
 */
data class ChannelAssetsStatsDto(val channelId: String, val chapterId: String, val tocId: String, val timeStamp: Long = System.currentTimeMillis(),
                                          val assetsStats: List<ChannelAssetStatsDto>,
                                          val assetUserStats: Map<String, AssetUserStatsDto>) {

    /**
     * Guided and completion counts may be null; views, rank and comments are required.
     */
    data class ChannelAssetStatsDto(val id: String, val views: Int, val rank: Int, val completed: Int?, val viewsGuided: Int?, val completedGuided: Int?, val completedViews: Int?, val comments: Int)
    data class AssetUserStatsDto(val completed: Boolean? = null, val answerId: String? = null, val userRank: Int)
}
