/*
 * Extension helpers that read the selected highlight text, the current vote value and a favorite
 * check from posts and link contexts.
 */
@file:JvmName("PostV2MapperKt")

package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

import com.melvivik.sdk.channels.base.network.models.channels.comments.LinkContextV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.VoteValue

/**
 * Null when there are no highlights or the first has no content text, and later highlights are
 * ignored.
 */
internal fun LinkContextV2.getSelectedText(): String? = getHighlights().firstOrNull()?.content?.text

/**
 * Only the first vote is read, and a null or empty list gives ZERO.
 */
internal val PostV2.voteValue: VoteValue
    get() = votes?.firstOrNull()?.vote ?: VoteValue.ZERO

/**
 * A null favoriteBy gives false.
 */
internal fun PostV2.isFavorite(userId: String): Boolean = favoriteBy?.any { it.id == userId } ?: false
