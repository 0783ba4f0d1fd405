/*
 * Renders a comment feed as a dark, full-size column. That column holds a weighted box showing
 * either an empty-state message or a lazy list of chat bubbles. CommentsScreen is the public entry
 * and only wraps CommentsList. CommentsList reads the posts, page, username and scroll-to-top
 * signal from the CommentState it is given. User actions go back out through onAction: tapping
 * reply on a post sends OpenReplyScreen with that post, and composing the last row sends LoadMore.
 * The caller creates and keeps the LazyListState, so the scroll position lives outside these
 * composables.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.network.models.channels.comments.Link
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostContentV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.helpers.PostV2Mapper
import com.melvivik.sdk.channels.base.network.models.user.UserAvatar
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.features.comments.state.CommentContentState
import com.melvivik.sdk.channels.main.features.comments.state.CommentsAction

/**
 * The ColumnScope receiver is needed because the box below uses weight, so this can only be called
 * inside a Column such as the one in CommentsScreen.
 */
@Composable
private fun ColumnScope.CommentsList(
    listState: LazyListState,
    state: CommentContentState.CommentState,
    onAction: (CommentsAction) -> Unit
) {
    val posts = state.posts
    // Starts at -1, below any real list size, so the first list of any length still passes the
    // guard before LoadMore. The value survives recomposition but resets when CommentsList leaves
    // composition.
    val lastRequestedSize = remember { mutableStateOf(-1) }
    val page = state.page
    val shouldScrollToTop = state.shouldScrollToTop
    // Keyed on peakValue(), so the effect runs again only when that value changes. The jump itself
    // needs valueOrNull() to return true. A null shouldScrollToTop keys on null and never scrolls.
    LaunchedEffect(shouldScrollToTop?.peakValue()) {
        when {
            shouldScrollToTop?.valueOrNull() == true -> {
                // Jumps straight to the first row with no animation.
                listState.scrollToItem(0)
            }
        }
    }
    // weight(1f) gives this box whatever height is left in the parent column.
    Box(
        modifier = Modifier.weight(1f)
    ) {
        // The empty-state message shows only on page 1. With no posts on a later page, the code
        // falls through to an empty LazyColumn: it has no last row, so no LoadMore is sent from
        // here.
        if (posts.isEmpty() && page == 1) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 168.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "No comments yet",
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontWeight = FontWeight(590),
                        lineHeight = 110.sp
                    ),
                )
                Spacer(modifier = Modifier.height(14.dp))
                Text(
                    "Share your thoughts or start a discussion",
                    color = Color.White.copy(alpha = 0.7f),
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400),
                        lineHeight = 110.sp
                    ),
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = dimensionResource(R.dimen.space_medium)),
                state = listState
            ) {
                // Keying by post.id keeps each row's state attached to its post when the list
                // changes. Posts sharing an id make LazyColumn throw, because item keys must be
                // unique.
                itemsIndexed(
                    posts,
                    key = { _, post -> post.id }) { index, item ->
                    val postInfo = PostV2Mapper.postV2ToPostInfo(item)
                    // The post is mapped to PostInfo on every composition of this row, and the row
                    // is labelled using the current username from state.
                    ChatBubbleListItem(
                        currentUsername = state.username,
                        postInfo = postInfo,
                        onReplyClick = { onAction(CommentsAction.OpenReplyScreen(item)) },
                        onUpVote = { },
                        onDownVote = { },
                        onViewReplies = { },
                    )
                    // Reaching the last item requests the next page
                    if (index == posts.lastIndex) {
                        // Keyed on posts.size, so LoadMore is sent once per list size. If a load
                        // adds no posts, no new request is sent from here, even when the last
                        // item scrolls out of view and back.
                        LaunchedEffect(posts.size) {
                            // Worked example: a first page of 20 posts sends LoadMore at index 19
                            // and stores 20. If the next load grows the list to 40, index 39 sends
                            // LoadMore again and stores 40.
                            if (lastRequestedSize.value != posts.size) {
                                lastRequestedSize.value = posts.size
                                onAction(CommentsAction.LoadMore)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The caller's modifier is applied first, then the background colour and fillMaxSize, so the
 * caller's padding or size constraints wrap the coloured area.
 */
@Composable
fun CommentsScreen(
    modifier: Modifier,
    state: CommentContentState.CommentState,
    listState: LazyListState,
    onAction: (CommentsAction) -> Unit
) {
    Column(
        modifier = modifier
            .background(Color(0xFF122142))
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CommentsList(
            listState = listState,
            state = state,
            onAction = onAction
        )
    }
}

/**
 * Builds a state with two sample posts and a new LazyListState. onAction ignores every event, so
 * reply taps and LoadMore have no effect in the preview.
 */
@Preview
@Composable
private fun CommentsScreenPreview() {
    // Only count and posts are passed here; the other fields of CommentState keep their defaults.
    val state = CommentContentState.CommentState(
        count = 2,
        posts = listOf(
            PostV2(
                id = 1L,
                content = PostContentV2(
                    html = "Text of content 1"
                ),
                link = Link(),
                user = CommentsUser(
                    userName = "User Name 1",
                    avatar = UserAvatar(
                        startColor = "#00fff5",
                        endColor = "#7f00ff",
                        initials = "A1"
                    )
                ),
                title = "Title 1",
            ),
            PostV2(
                id = 2L,
                content = PostContentV2(
                    html = "Text of content 2"
                ),
                link = Link(),
                user = CommentsUser(
                    userName = "User Name 2",
                    avatar = UserAvatar(
                        startColor = "#00fff5",
                        endColor = "#7f00ff",
                        initials = "A2"
                    )
                ),
                title = "Title 21",
            )
        )
    )
    CommentsScreen(
        modifier = Modifier,
        state = state,
        listState = LazyListState(),
        onAction = {}
    )
}
