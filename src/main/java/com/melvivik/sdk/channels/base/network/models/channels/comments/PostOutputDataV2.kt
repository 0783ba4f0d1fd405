package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Absent fields default to an empty page with no posts, a zero total and a null cursor.
 */
data class PostOutputDataV2(
    @JsonName("posts")
    val posts: List<PostOutputV2> = emptyList(),
    @JsonName("totalCount")
    val totalCount: Int = 0,
    @JsonName("nextPageCursor")
    val nextPageCursor: Int? = null
)
