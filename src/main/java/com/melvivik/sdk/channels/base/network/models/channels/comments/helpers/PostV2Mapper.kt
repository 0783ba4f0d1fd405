/*
 * Normalizes comment posts in three ways: it rebuilds the content of an existing PostV2, turns a
 * nullable PostOutputV2 into a PostV2, and flattens a PostV2 into a PostInfo. Both paths that
 * produce a PostV2 run the content through PostContentV2Mapper. A PostInfo only reads fields that
 * are already non-null on PostV2, so it is built after one of the other two paths.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

import com.melvivik.sdk.channels.base.models.UserInfo
import com.melvivik.sdk.channels.base.network.models.channels.comments.Link
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostContentV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostInfo
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostType
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostVisibility
import com.melvivik.sdk.channels.base.network.models.channels.comments.ReviewStatus
import com.melvivik.sdk.channels.base.network.models.channels.comments.VoteStatus
import com.melvivik.sdk.channels.base.network.models.user.UserAvatar
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object PostV2Mapper : Mapper<PostV2, PostV2> {
    /**
     * Returns a copy in which only the content is replaced by the PostContentV2Mapper result, and
     * every other field is kept.
     */
    override fun map(from: PostV2): PostV2 {
        return from.copy(
            content = PostContentV2Mapper.map(from.content)
        )
    }

    /**
     * A return null inside the argument list leaves the whole function before any PostV2 is built.
     * So a missing id, userId or user, or a user whose userName is null, gives null: for example,
     * id 5 with a user lacking a userName yields null. Other absent fields get defaults: empty
     * title, PUBLIC visibility, NEEDS_REVIEW, empty content and an empty link.
     */
    fun postOutputV2ToPostV2(from: PostOutputV2): PostV2? {
        return PostV2(
            id = from.id ?: return null,
            groupId = from.groupId,
            title = from.title ?: "",
            parentId = from.parentId,
            userId = from.userId ?: return null,
            anonymous = from.anonymous,
            score = from.score,
            replyCount = from.replyCount,
            allowReplies = from.allowReplies,
            allowVotes = from.allowVotes,
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
            visibility = from.visibility ?: PostVisibility.PUBLIC,
            reviewStatus = from.reviewStatus ?: ReviewStatus.NEEDS_REVIEW,
            content = PostContentV2Mapper.map(from.content ?: PostContentV2("")),
            link = from.link ?: Link(""),
            // posts whose user has no user name are dropped
            user = from.user?.takeIf { it.userName != null } ?: return null,
            votes = from.votes,
            favoriteBy = from.favoriteBy,
            postsMarkup = from.postsMarkup
        )
    }

    /**
     * Missing avatar parts and username become empty strings. The type is always QUESTION and
     * favorite is always false, whatever favoriteBy holds. isEdited is true only when the id
     * appears in editedPosts, so the default empty list makes it false. highlight is null and
     * ranges is empty when the content has no linkContext.
     */
    fun postV2ToPostInfo(from: PostV2, editedPosts: List<Long> = listOf()): PostInfo {
        return PostInfo(
            id = from.id,
            type = PostType.QUESTION,
            userInfo = UserInfo(
                id = from.user.id,
                username = from.user.userName ?: "",
                avatar = UserAvatar(
                    initials = from.user.avatar?.initials ?: "",
                    startColor = from.user.avatar?.startColor ?: "",
                    endColor = from.user.avatar?.endColor ?: "",
                    imageUrl = from.user.avatar?.imageUrl ?: ""
                )
            ),
            creationTime = from.createdAt,
            updatedTime = from.updatedAt,
            title = from.title,
            content = from.content.html,
            favorite = false,
            repliesCount = from.replyCount,
            score = from.score,
            link = AnnotationLinkMapper.map(from.link),
            linkId = from.link.id,
            highlight = from.content.linkContext?.getSelectedText(),
            voteStatus = VoteStatus(from.voteValue.value),
            attachments = from.content.attachments,
            reviewStatus = from.reviewStatus,
            isEdited = from.id in editedPosts,
            mentions = from.content.mentions,
            ranges = from.content.linkContext?.ranges ?: emptyList()
        )
    }
}
