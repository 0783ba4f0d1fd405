package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.network.BaseResponse
import com.google.gson.annotations.SerializedName as JsonField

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
    @field:JsonField("id")
    val id: Long? = null,

    @field:JsonField("userId")
    val userId: String? = null,

    @field:JsonField("title")
    val title: String? = null,

    @field:JsonField("parentId")
    val parentId: Long? = null,

    @field:JsonField("groupId")
    val groupId: Long? = null,

    @field:JsonField("anonymous")
    val anonymous: Boolean = false,

    @field:JsonField("score")
    val score: Int? = null,

    @field:JsonField("replyCount")
    val replyCount: Int? = null,

    @field:JsonField("allowReplies")
    val allowReplies: Boolean = true,

    @field:JsonField("allowVotes")
    val allowVotes: Boolean = true,

    @field:JsonField("createdAt")
    val createdAt: String? = null,

    @field:JsonField("updatedAt")
    val updatedAt: String? = null,

    @field:JsonField("visibility")
    val visibility: PostVisibility? = null,

    @field:JsonField("reviewStatus")
    val reviewStatus: ReviewStatus? = null,

    @field:JsonField("content")
    val content: PostContentV2? = null,

    @field:JsonField("link")
    val link: Link? = null,

    @field:JsonField("user")
    val user: CommentsUser? = null,

    @field:JsonField("votes")
    val votes: List<Vote>? = null,

    @field:JsonField("favoriteBy")
    val favoriteBy: List<PostAllOfFavoriteBy>? = null,

    @field:JsonField("postsMarkup")
    val postsMarkup: PostsMarkupV2? = null
) : BaseResponse
