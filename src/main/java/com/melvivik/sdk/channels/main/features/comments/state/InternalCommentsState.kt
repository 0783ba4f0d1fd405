/*
 * Immutable holder for comment-list state: all fields are val, so a change means building a new
 * instance, for example with copy().
 */
package com.melvivik.sdk.channels.main.features.comments.state

import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostV2

/**
 * Only annotationLink lacks a default, so every construction must pass it; filter and sort take
 * their defaults from CommentContentState.
 */
data class InternalCommentsState(
    val annotationLink: AnnotationLink,
    val username: String = "",
    val filter: PostFilter = CommentContentState.defaultFilter,
    val sort: PostSort = CommentContentState.defaultSort,
    val comments: List<PostV2> = emptyList(),
    val page: Int = 0,
    val count: Int = 0,
    val cursor: Int = 0,
    val isReply: Boolean = false,
)
