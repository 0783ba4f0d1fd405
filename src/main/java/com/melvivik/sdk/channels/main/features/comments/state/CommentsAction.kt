/*
 * Closed set of actions: since the interface is sealed, a `when` over it can cover every case
 * without an else branch.
 */
package com.melvivik.sdk.channels.main.features.comments.state

import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOrder
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOrderType
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostV2

sealed interface CommentsAction {
    object Init: CommentsAction
    object LoadMore: CommentsAction

    object Close: CommentsAction
    data class OnInputValueChange(val value: String): CommentsAction
    object CreateComment: CommentsAction
    /**
     * Carries the whole post, not only an identifier.
     */
    data class OpenReplyScreen(val postV2: PostV2): CommentsAction
    object BackToComments: CommentsAction
    data class OpenOrder(val value: PostOrderType): CommentsAction
    /**
     * The order is nullable, so this action may also carry no selection.
     */
    data class OrderSelected(val value: PostOrder?): CommentsAction
}
