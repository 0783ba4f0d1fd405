package com.melvivik.sdk.channels.base.network.models.channels.comments

/**
 * Implemented by the PostSort and PostFilter enums that PostOrderType lists.
 */
sealed interface PostOrder {
    val type: PostOrderType
    val fullTitle: String
    val shortTitle: String

    override fun toString(): String
}
