/*
 * Holds the state behind the comments screen and its reply screen, and turns UI actions into that
 * state. Each action enters through onAction. Loads go through loadPosts or loadMore, which call
 * the comments use case and pick a CommentState or a ReplyState through showContent or
 * getErrorState. internalState keeps a copy of the top-level comment list, so restoreComments can
 * bring the comment list back after a reply screen without fetching it again. Picker visibility is
 * published separately through orderState, and one-off UI events go through a channel-backed flow.
 */
package com.melvivik.sdk.channels.main.features.comments.viewmodel

import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.base.network.models.channels.comments.LinksTable
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostDataV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOrderType
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostV2
import com.melvivik.sdk.channels.main.common.viewmodels.BaseStateViewModel
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.common.internal.toSingleUseValue
import com.melvivik.sdk.channels.main.features.comments.state.CommentContentState
import com.melvivik.sdk.channels.main.features.comments.state.CommentsAction
import com.melvivik.sdk.channels.main.features.comments.state.CommentsEvent
import com.melvivik.sdk.channels.main.features.comments.state.InputFieldState
import com.melvivik.sdk.channels.main.features.comments.state.InternalCommentsState
import com.melvivik.sdk.channels.main.features.comments.usecase.CommentsCreateUseCase
import com.melvivik.sdk.channels.main.features.comments.usecase.CommentsGetUseCase
import com.melvivik.sdk.channels.main.features.comments.usecase.CommentsGetUserUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Takes three use cases, one each for fetching posts, creating a post and reading the current
 * user; every network call in this class goes through one of them.
 */
internal class CommentsViewModel(
    private val getCommentsUseCase: CommentsGetUseCase,
    private val createCommentUseCase: CommentsCreateUseCase,
    private val getUserUseCase: CommentsGetUserUseCase
) : BaseStateViewModel<CommentContentState>(null) {

    // State
    override val _state: MutableStateFlow<CommentContentState> = MutableStateFlow(
        CommentContentState.CommentState(
            isLoading = true,
            isError = false
        )
    )

    /**
     * Holds the order type whose picker is open, or null when none is. OpenOrder sets it and
     * OrderSelected always clears it.
     */
    private val _orderState = MutableStateFlow<PostOrderType?>(null)
    val orderState = _orderState.asStateFlow()

    /**
     * Kept apart from the UI state so the top-level list survives while a reply thread is shown.
     * Its isReply flag decides whether showContent, showLoading and getErrorState build a
     * ReplyState or a CommentState.
     */
    private var internalState = InternalCommentsState(annotationLink = AnnotationLink())

    // Events
    private val _event = Channel<CommentsEvent>()
    /**
     * The channel is created without a capacity, so it is a rendezvous channel and each send
     * suspends until a collector takes the event. receiveAsFlow hands each event to only one
     * collector.
     */
    val event = _event.receiveAsFlow()

    /**
     * Single entry point from the UI; the action types not listed in the when are ignored.
     */
    fun onAction(action: CommentsAction) {
        when (action) {
            CommentsAction.Init -> initiate()
            CommentsAction.CreateComment -> createComment()
            CommentsAction.LoadMore -> loadMore()
            CommentsAction.Close -> {
                // The Close event goes out through a launched coroutine, and restoreComments runs
                // right after without waiting for it to be received.
                sendEvent(CommentsEvent.Close)
                restoreComments()
            }
            is CommentsAction.OnInputValueChange -> onInputValueChange(action)
            is CommentsAction.OpenReplyScreen -> {
                // Replies always open with the default filter and the oldest-first sort, whatever
                // the comment list was using.
                val filter = CommentContentState.defaultFilter
                val sort = PostSort.OLD

                // Setting the count to 0 means the stale comment total is not carried into the
                // loading state that showLoading builds from currentState.
                updateState(
                    currentState.copyInstance(
                        count = 0,
                        filter = filter,
                        sort = sort
                    )
                )

                // Passing true makes loadPosts set isReply first, so the loading state and the
                // result are both built as ReplyState with the tapped post as parent.
                loadPosts(action.postV2, filter, sort, true)
            }
            CommentsAction.BackToComments -> restoreComments()
            is CommentsAction.OrderSelected -> {
                /*
                 Payload = Filter or Sort (depending on what the user selected)
                 */

                var isUpdate = false

                // A null selection still falls through to clear orderState below, which closes the
                // picker without reloading.
                if (action.value != null) {
                    when (action.value.getType()) {
                        PostOrderType.FILTER -> {
                            // Search for filter >> Compare to current filter >> Act
                            val filter = PostFilter.values().find {
                                // The enum entry is matched by comparing its value with the
                                // selection's toString(). If nothing matches, find returns null
                                // and nothing changes.
                                it.value == action.value.toString()
                            }

                            filter?.let {
                                // Choosing the filter that is already active neither updates state
                                // nor triggers a reload.
                                if (filter != currentState.filter) {
                                    updateState(
                                        currentState.copyInstance(
                                            filter = filter
                                        )
                                    )

                                    // update filter if we are looking for comments here
                                    if (!internalState.isReply) {
                                        // Only the top-level snapshot is updated, so a filter
                                        // chosen inside a reply thread is dropped when
                                        // restoreComments brings back the comment list.
                                        internalState = internalState.copy(
                                            filter = filter
                                        )
                                    }

                                    // Marks that a reload is needed once the when finishes, so one
                                    // reload runs per selection.
                                    isUpdate = true
                                }
                            }
                        }
                        PostOrderType.SORT -> {
                            // Search for sort >> Compare to current sort >> Act
                            val sort = PostSort.values().find {
                                it.value == action.value.toString()
                            }

                            sort?.let {
                                // Like the filter branch, choosing the sort that is already active
                                // is a no-op.
                                if (sort != currentState.sort) { // only perform own action if selection is different
                                    updateState(
                                        currentState.copyInstance(
                                            sort = sort
                                        )
                                    )

                                    // update sort if we are looking for comments here
                                    if (!internalState.isReply) {
                                        internalState = internalState.copy(
                                            sort = sort
                                        )
                                    }

                                    isUpdate = true
                                }
                            }
                        }
                        else -> {}
                    }
                }

                // Reload with filter and sort == current state
                if (isUpdate) {
                    // loadPosts falls back to currentState for parentPost, filter and sort. A
                    // reply thread therefore reloads under the same parent, now with the newly
                    // chosen order.
                    loadPosts(isReply = internalState.isReply)
                }
                // Reset after every selection, whether or not it changed anything.
                _orderState.value = null
            }
            is CommentsAction.OpenOrder -> {
                // The chosen type tells the screen which picker to show, filter or sort.
                _orderState.value = action.value
            }
            else -> {}
        }
    }

    /**
     * Fetches read the link through getSelectedLink at the moment they run, so this must be called
     * before Init for the first load to use the right link.
     */
    fun setAnnotationLink(annotationLink: AnnotationLink) {
        internalState = internalState.copy(
            annotationLink = annotationLink
        )
    }

    /**
     * Shows progress while the user lookup runs, then stores the user name before the first
     * loadPosts so that showContent can put it into the content state. A missing user or name is
     * stored as an empty string.
     */
    private fun initiate() = doBackground(
        initiateWithProgress = true,
        task = {
            // get username
            val user = getUserUseCase()
            val username = user?.userName

            internalState = internalState.copy(
                username = username ?: ""
            )

            loadPosts()
        },
        onError = {
            _state.value = CommentContentState.CommentState(
                isLoading = false,
                isError = true
            )
        }
    )

    /**
     * Disables the send button while the request runs. On success it puts the returned post at the
     * top, raises the count by one, clears the input and asks for a scroll to the top. On failure
     * only the button is enabled again.
     */
    private fun createComment() = doBackground(
        task = {
            // Disable input
            updateState(
                currentState.copyInstance(
                    inputFieldState = currentState.inputFieldState.copy(
                        isButtonEnabled = false
                    )
                )
            )

            val result = createCommentUseCase(
                textPost = null,
                linksTable = LinksTable(),
                annotationLink = internalState.annotationLink,
                title = "",
                description = currentState.inputFieldState.value,
                attachments = listOf()
            )

            val updatedSetData = currentState.posts.toMutableList().apply {
                // A null result adds no post, but the count below is still raised by one.
                result?.let {
                    add(0, it)
                }
            }

            if (!internalState.isReply) {
                // Keeps the top-level snapshot in step, so restoreComments later shows the new
                // comment without a fetch; replies are kept only in the visible state.
                internalState = internalState.copy(
                    comments = updatedSetData,
                    count = (currentState.count + 1)
                )
            }

            updateState(
                currentState.copyInstance(
                    count = (currentState.count + 1),
                    posts = updatedSetData,
                    inputFieldState = currentState.inputFieldState.copy(
                        value = "",
                        isButtonEnabled = true
                    ),
                    shouldScrollToTop = true.toSingleUseValue()
                )
            )
        },
        onError = {
            // Enable input again
            updateState(
                currentState.copyInstance(
                    inputFieldState = currentState.inputFieldState.copy(
                        isButtonEnabled = true
                    )
                )
            )
        }
    )

    /**
     * Stores each keystroke in the input field state without touching any other field.
     */
    private fun onInputValueChange(action: CommentsAction.OnInputValueChange) {
        val value = action.value
        updateState(
            currentState.copyInstance(
                inputFieldState = currentState.inputFieldState.copy(
                    value = value
                )
            )
        )
    }

    /**
     * A cursor of 0 means there is no next page. In that case no request is made and the current
     * state is returned unchanged. For example, page 1 with cursor 5 fetches page 5, appends its
     * posts, and moves to page 2 with the next cursor, or 0 if the response has none.
     */
    private fun loadMore(
        filter: PostFilter = currentState.filter,
        sort: PostSort = currentState.sort
    ) = updateState(
        task = {
            val value = state.value as CommentContentState

            val mParent = if (value is CommentContentState.ReplyState) {
                value.parentPost
            } else {
                null
            }

            // Receive posts
            var result: PostDataV2? = null

            if (value.cursor != 0) {
                // In a reply thread, parentId limits the fetch to replies of that post; on the
                // comment list it is null.
                result = getCommentsUseCase(
                    link = getSelectedLink(),
                    sort = sort,
                    filter = filter,
                    page = value.cursor,
                    parentId = mParent?.id
                )
            }

            result?.let {
                // New posts are appended after the ones already shown, so earlier pages stay in
                // their order.
                val newPostsData = value.posts.toMutableList()
                newPostsData.addAll(it.posts)

                // We've gotta update the comments, too!
                if (!internalState.isReply) {
                    // Only the top-level snapshot is paged forward here; pages loaded inside a
                    // reply thread are not kept in it.
                    internalState = internalState.copy(
                        page = value.page + 1,
                        cursor = it.nextPageCursor ?: 0,
                        comments = newPostsData
                    )
                }

                // The count comes from the response's totalCount, not from the list size. No
                // scroll request is passed, so the list stays where it is.
                showContent(
                    count = it.totalCount,
                    posts = newPostsData,
                    page = value.page + 1,
                    cursor = it.nextPageCursor ?: 0,
                    parentPost = mParent,
                    username = internalState.username,
                    filter = value.filter,
                    sort = value.sort,
                    inputFieldState = value.inputFieldState
                )
            } ?: value

        },
        onError = {
            state.value as CommentContentState
    })

    /**
     * Marks the mode first, then shows loading, then fetches page 1. The order matters because
     * showLoading and showContent both read internalState.isReply.
     */
    private fun loadPosts(
        parentPost: PostV2? = currentState.parentPost,
        filter: PostFilter = currentState.filter,
        sort: PostSort = currentState.sort,
        isReply: Boolean = false
    ) {
        // This is the only place that puts the class into reply mode; restoreComments is the only
        // place that takes it out.
        internalState = internalState.copy(
            isReply = isReply
        )

        showLoading()

        // If the use case returns null, the screen gets the error state. The same happens when the
        // call fails.
        updateState(
            task = {
                // Receive posts
                val result = getCommentsUseCase(
                    link = getSelectedLink(),
                    sort = sort,
                    filter = filter,
                    parentId = parentPost?.id
                )

                if (!isReply) {
                    // Reloading the comment list resets the snapshot to page 1. A null result
                    // leaves it empty with count 0 and cursor 0.
                    internalState = internalState.copy(
                        comments = result?.posts ?: listOf(),
                        count = result?.totalCount ?: 0,
                        cursor = result?.nextPageCursor ?: 0,
                        page = 1
                    )
                }

                return@updateState result?.let {
                    // The parent post is placed at index 0, ahead of its replies: replies [r1, r2]
                    // under parent p become [p, r1, r2].
                    val updatedSetData = if (parentPost != null) {
                        val parentSet = it.posts.toMutableList()
                        parentSet.add(0, parentPost)
                        parentSet.toList()
                    } else {
                        it.posts
                    }

                    // The input text is kept from the current state so that a reload does not wipe
                    // a draft. The list is asked to scroll to the top.
                    showContent(
                        count = it.totalCount,
                        posts = updatedSetData,
                        page = 1,
                        cursor = it.nextPageCursor ?: 0,
                        parentPost = parentPost,
                        username = internalState.username,
                        filter = filter,
                        sort = sort,
                        inputFieldState = (state.value as CommentContentState).inputFieldState,
                        shouldScrollToTop = true.toSingleUseValue()
                    )
                } ?: getErrorState()
            },
            onError = {
                getErrorState()
            }
        )
    }

    /**
     * Rebuilds the comment list from the snapshot with no network call and clears the parent post.
     * No input field state is passed, so the class's default is used.
     */
    private fun restoreComments() {
        internalState = internalState.copy(
            isReply = false
        )

        // The filter and sort come from the snapshot, which is why choices made on a reply screen
        // do not carry back.
        updateState(
            CommentContentState.CommentState(
                count = internalState.count,
                posts = internalState.comments,
                page = internalState.page,
                cursor = internalState.cursor,
                isLoading = false,
                isError = false,
                username = internalState.username,
                filter = internalState.filter,
                sort = internalState.sort,
                parentPost = null
            )
        )
    }

    /**
     * Keeps count, filter and sort, so the header and the order controls stay in place while posts
     * load; posts and cursor are not carried over.
     */
    private fun showLoading() {
        updateState(
            if (internalState.isReply) {
                CommentContentState.ReplyState(
                    count = currentState.count,
                    isLoading = true,
                    isError = false,
                    filter = currentState.filter,
                    sort = currentState.sort
                )
            } else {
                CommentContentState.CommentState(
                    count = currentState.count,
                    isLoading = true,
                    isError = false,
                    filter = currentState.filter,
                    sort = currentState.sort
                )
            }
        )
    }

    /**
     * Builds either state type from the same arguments, depending on isReply. Null filter and sort
     * fall back to the class defaults, a null username becomes an empty string, and a null input
     * state becomes a new InputFieldState.
     */
    private fun showContent(
        count: Int,
        posts: List<PostV2>,
        page: Int,
        cursor: Int,
        parentPost: PostV2?,
        username: String?,
        filter: PostFilter?,
        sort: PostSort?,
        inputFieldState: InputFieldState?,
        shouldScrollToTop: SingleUseValue<Boolean>? = null
    ) = if (internalState.isReply) {
        CommentContentState.ReplyState(
            count = count,
            posts = posts,
            parentPost = parentPost,
            page = page,
            cursor = cursor,
            isLoading = false,
            isError = false,
            username = username ?: "",
            filter = filter ?: CommentContentState.defaultFilter,
            sort = sort ?: CommentContentState.defaultSort,
            inputFieldState = inputFieldState ?: InputFieldState(),
            shouldScrollToTop = shouldScrollToTop
        )
    } else {
        CommentContentState.CommentState(
            count = count,
            posts = posts,
            page = page,
            cursor = cursor,
            isLoading = false,
            isError = false,
            username = username ?: "",
            filter = filter ?: CommentContentState.defaultFilter,
            sort = sort ?: CommentContentState.defaultSort,
            inputFieldState = inputFieldState ?: InputFieldState(),
            shouldScrollToTop = shouldScrollToTop
        )
    }

    /**
     * Keeps the current filter and sort, so that after an error a later reload uses the same
     * order.
     */
    private fun getErrorState() = if (internalState.isReply) {
        CommentContentState.ReplyState(
            isLoading = false,
            isError = true,
            filter = currentState.filter,
            sort = currentState.sort
        )
    } else {
        CommentContentState.CommentState(
            isLoading = false,
            isError = true,
            filter = currentState.filter,
            sort = currentState.sort
        )
    }

    /**
     * Launched in viewModelScope because send on the rendezvous channel suspends until the event
     * is collected, and the callers are not coroutines.
     */
    private fun sendEvent(event: CommentsEvent) {
        viewModelScope.launch {
            _event.send(event)
        }
    }

    /**
     * Every fetch in this class gets its link from here, so they all follow the latest
     * setAnnotationLink call.
     */
    private fun getSelectedLink(): AnnotationLink {
        return internalState.annotationLink
    }
}
