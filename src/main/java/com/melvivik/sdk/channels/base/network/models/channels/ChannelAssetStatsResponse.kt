package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * views, rank and comments are never null; the completion and guided counts may be null but must
 * still be passed.
 */
data class ChannelAssetStatsResponse(
    @c_2("id")
    val id: String,
    @c_2("views")
    val views: Int,
    @c_2("rank")
    val rank: Int,
    @c_2("completed")
    val completed: Int?,
    @c_2("views_guided")
    val viewsGuided: Int?,
    @c_2("completed_guided")
    val completedGuided: Int?,
    @c_2("completed_views")
    val completedViews: Int?,
    @c_2("comments")
    val comments: Int
)
