/*
 * Page of posts parsed by Gson, holding the posts, a total count and the next-page cursor. Because
 * every parameter has a default, the class gets a no-argument constructor, so fields absent from
 * the JSON keep these defaults.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName

data class PostOutputDataV2(
    @SerializedName("posts")
    val posts: List<PostOutputV2> = emptyList(),
    @SerializedName("totalCount")
    val totalCount: Int = 0,
    @SerializedName("nextPageCursor")
    val nextPageCursor: Int? = null
)
