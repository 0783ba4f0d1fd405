package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

/**
 * Represents the post input details.
 *
 * @param title        The title of the post.
 * @param visibility   How is the post visible (see [PostVisibility] for possible values).
 * @param parentId     The parent identifier of the post.
 * @param anonymous    Whether current user would like to be anonymous.
 * @param allowReplies Whether current post allows comments to be posted.
 * @param allowVotes   Whether current post allows the posting of votes.
 * @param content      The content of the post.
 * @param link         Any link or reference attached to the post.
 */
data class PostAddInputV2(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("visibility")
    val visibility: PostVisibility = PostVisibility.PUBLIC,
    @SerializedName("parentId")
    val parentId: Long? = null,
    @SerializedName("anonymous")
    val anonymous: Boolean = false,
    @SerializedName("allowReplies")
    val allowReplies: Boolean = true,
    @SerializedName("allowVotes")
    val allowVotes: Boolean = true,
    @SerializedName("content")
    val content: PostContentV2,
    @SerializedName("link")
    val link: Link? = null
) : BaseResponse
