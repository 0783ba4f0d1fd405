package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * API response model for post data.
 *
 * @property id: The post ID
 * @property userId: The post creator's user ID
 * @property parentId: Parent post ID
 * @property groupId: Group ID
 * @property anonymous: Is the post anonymous
 * @property score: Post score
 * @property replyCount: Number of post replies
 * @property allowReplies: Is posting replies allowed
 * @property allowVotes: Is voting allowed
 * @property createdAt: Creation date
 * @property updatedAt: Last modified date
 * @property visibility: Visibility of post
 * @property reviewStatus: Review status of post
 * @property content: Post content
 * @property user: Info about the post creator
 * @property votes: Post votes
 * @property favoriteBy: Favorites of this post
 */
data class PostOutputV2(
    @field:SerializedName("id")
    val id: Long? = null,

    @field:SerializedName("userId")
    val userId: String? = null,

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("parentId")
    val parentId: Long? = null,

    @field:SerializedName("groupId")
    val groupId: Long? = null,

    @field:SerializedName("anonymous")
    val anonymous: Boolean = false,

    @field:SerializedName("score")
    val score: Int? = null,

    @field:SerializedName("replyCount")
    val replyCount: Int? = null,

    @field:SerializedName("allowReplies")
    val allowReplies: Boolean = true,

    @field:SerializedName("allowVotes")
    val allowVotes: Boolean = true,

    @field:SerializedName("createdAt")
    val createdAt: String? = null,

    @field:SerializedName("updatedAt")
    val updatedAt: String? = null,

    @field:SerializedName("visibility")
    val visibility: PostVisibility? = null,

    @field:SerializedName("reviewStatus")
    val reviewStatus: ReviewStatus? = null,

    @field:SerializedName("content")
    val content: PostContentV2? = null,

    @field:SerializedName("link")
    val link: Link? = null,

    @field:SerializedName("user")
    val user: CommentsUser? = null,

    @field:SerializedName("votes")
    val votes: List<Vote>? = null,

    @field:SerializedName("favoriteBy")
    val favoriteBy: List<PostAllOfFavoriteBy>? = null,

    @field:SerializedName("postsMarkup")
    val postsMarkup: PostsMarkupV2? = null
) : BaseResponse
