/*
 * One page of replies, with a next-page cursor and total count.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

data class ReplyDataV2(
    val replies: List<ReplyV2> = listOf(),
    val nextPageCursor: Int? = null,
    val totalCount: Int = 0,
)
