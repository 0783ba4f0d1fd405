package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.melvivik.sdk.channels.base.models.user.CommentsUser

/**
 * Post
 * Represents the main post entity in the comment system
 */
data class PostV2(
    val id: Long,
    val userId: String = "",
    val title: String,
    val parentId: Long? = null,
    val groupId: Long? = null,
    val anonymous: Boolean = false,
    val score: Int? = null,
    val replyCount: Int? = null,
    val allowReplies: Boolean = true,
    val allowVotes: Boolean = true,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val visibility: PostVisibility = PostVisibility.PUBLIC,
    val reviewStatus: ReviewStatus = ReviewStatus.PENDING,
    val content: PostContentV2,
    val link: Link,
    val user: CommentsUser,
    val votes: List<Vote>? = null,
    val favoriteBy: List<PostAllOfFavoriteBy>? = null,
    val postsMarkup: PostsMarkupV2? = null,
)
