/*
 * Holds the immutable state of a comments list in two variants, CommentState and ReplyState, which
 * share every field and default. Callers read the fields through the sealed interface. They update
 * them through copyInstance, which picks the variant's own data-class copy, so an update never
 * turns one variant into the other.
 */
package com.melvivik.sdk.channels.main.features.comments.state

import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostV2
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue

/**
 * Being sealed makes the when in copyInstance exhaustive without an else branch, so adding a third
 * variant will not compile until copyInstance handles it.
 */
sealed interface CommentContentState: BaseState {
    val count: Int
    val posts: List<PostV2>
    val page: Int
    val cursor: Int
    val isLoading: Boolean
    val isError: Boolean
    val username: String
    val filter: PostFilter
    val sort: PostSort
    val inputFieldState: InputFieldState
    /**
     * Null by default in both variants, so a fresh state carries no scroll request.
     */
    val shouldScrollToTop: SingleUseValue<Boolean>?
    val parentPost: PostV2?

    // Copies the state keeping its concrete type; loading and error flags are kept as they are.
    fun copyInstance(
        count: Int = this.count,
        posts: List<PostV2> = this.posts,
        page: Int = this.page,
        cursor: Int = this.cursor,
        username: String = this.username,
        filter: PostFilter = this.filter,
        sort: PostSort = this.sort,
        inputFieldState: InputFieldState = this.inputFieldState,
        shouldScrollToTop: SingleUseValue<Boolean>? = this.shouldScrollToTop,
        parentPost: PostV2? = this.parentPost
    ): CommentContentState {
        // Both branches pass the same ten arguments. A field added to the interface must be added
        // to the parameter list and to both copy calls, or copyInstance will keep its old value.
        return when (this) {
            is CommentState -> copy(
                count = count,
                posts = posts,
                page = page,
                cursor = cursor,
                username = username,
                filter = filter,
                sort = sort,
                inputFieldState = inputFieldState,
                shouldScrollToTop = shouldScrollToTop,
                parentPost = parentPost
            )

            is ReplyState -> copy(
                count = count,
                posts = posts,
                page = page,
                cursor = cursor,
                username = username,
                filter = filter,
                sort = sort,
                inputFieldState = inputFieldState,
                shouldScrollToTop = shouldScrollToTop,
                parentPost = parentPost
            )
        }
    }

    companion object {
        /**
         * Both variants' constructors use these as their filter and sort defaults, so a new state
         * starts with ALL and RANK.
         */
        val defaultFilter: PostFilter = PostFilter.ALL
        val defaultSort: PostSort = PostSort.RANK
    }

    /**
     * With all defaults, CommentState() is an empty starting state: count, page and cursor are 0,
     * posts is empty, username is empty, and it is neither loading nor in error.
     */
    data class CommentState(
        override val count: Int = 0,
        override val posts: List<PostV2> = listOf(),
        override val page: Int = 0,
        override val cursor: Int = 0,
        override val isLoading: Boolean = false,
        override val isError: Boolean = false,
        override val username: String = "",
        override val filter: PostFilter = defaultFilter,
        override val sort: PostSort = defaultSort,
        override val inputFieldState: InputFieldState = InputFieldState(),
        override val shouldScrollToTop: SingleUseValue<Boolean>? = null,
        override val parentPost: PostV2? = null
    ) : CommentContentState

    /**
     * Has the same fields and defaults as CommentState, so only the type tells the two apart.
     * Constructing it does not require a parentPost, which defaults to null.
     */
    data class ReplyState(
        override val count: Int = 0,
        override val posts: List<PostV2> = listOf(),
        override val page: Int = 0,
        override val cursor: Int = 0,
        override val isLoading: Boolean = false,
        override val isError: Boolean = false,
        override val username: String = "",
        override val filter: PostFilter = defaultFilter,
        override val sort: PostSort = defaultSort,
        override val inputFieldState: InputFieldState = InputFieldState(),
        override val shouldScrollToTop: SingleUseValue<Boolean>? = null,
        override val parentPost: PostV2? = null
    ) : CommentContentState
}
