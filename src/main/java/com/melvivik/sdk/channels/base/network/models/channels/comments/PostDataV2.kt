package com.melvivik.sdk.channels.base.network.models.channels.comments

/**
 * @property posts List of posts loaded for the given request.
 * @property totalCount Total number of posts for the given request.
 * @property nextPageCursor The next page cursor to be used for paginated requests
 */
data class PostDataV2(
    val posts: List<PostV2> = emptyList(),
    val totalCount: Int = 0,
    val nextPageCursor: Int? = null,
)
