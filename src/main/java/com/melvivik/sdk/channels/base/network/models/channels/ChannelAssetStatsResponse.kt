/*
 * Holds per-asset counters read from JSON by Gson and keyed by asset id.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

/**
 * Views, rank and comments are declared non-null, while the completed and guided counts may be
 * missing from the JSON and then stay null.
 */
data class ChannelAssetStatsResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("views")
    val views: Int,
    @SerializedName("rank")
    val rank: Int,
    @SerializedName("completed")
    val completed: Int?,
    @SerializedName("views_guided")
    val viewsGuided: Int?,
    @SerializedName("completed_guided")
    val completedGuided: Int?,
    @SerializedName("completed_views")
    val completedViews: Int?,
    @SerializedName("comments")
    val comments: Int
)
