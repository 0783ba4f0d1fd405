/*
 * Shows the replies in a reply state as a scrolling list, with a message when there are none, and
 * asks for more replies as the user reaches the end. CommentsReplyScreen draws the dark background
 * and passes every load-more request from ReplyList on as CommentsAction.LoadMore. ReplyList reads
 * posts, page and username from the given state and maps each post through PostV2Mapper before
 * drawing it. The first reply uses ReplyChatBubbleItem and the rest use ChatBubbleListItem.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.network.models.channels.comments.helpers.PostV2Mapper
import com.melvivik.sdk.channels.main.features.comments.state.CommentContentState
import com.melvivik.sdk.channels.main.features.comments.state.CommentsAction

@Composable
fun CommentsReplyScreen(
    modifier: Modifier,
    onAction: (CommentsAction) -> Unit,
    state: CommentContentState.ReplyState
) {
    Column(
        modifier = modifier
            .background(color = Color(0xFF122142))
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        ReplyList(state) { onAction(CommentsAction.LoadMore) }
    }
}

@Composable
private fun ColumnScope.ReplyList(
    state: CommentContentState.ReplyState,
    onLoadMore: () -> Unit,
) {
    val listState = rememberLazyListState()
    // Holds the list size that last triggered a load, remembered at list level so it outlives the
    // last item leaving composition; -1 means nothing has been requested yet.
    val lastRequestedSize = remember { mutableStateOf(-1) }
    val items = state.posts
    val page = state.page
    // The weight makes the box fill whatever height the parent column has left.
    Box(
        modifier = Modifier.weight(1f),
        contentAlignment = Alignment.Center) {

        // The empty message shows only on page 1. An empty list on a later page gives an empty
        // LazyColumn, which has no last item and so requests nothing more.
        if (items.isEmpty() && page == 1) {
            val color = Color.White
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("No comments yet", color = color, style = MaterialTheme.typography.h6)
                Spacer(Modifier.height(8.dp))
                Text(
                    "Share your thoughts or start a discussion",
                    color = color.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.body2
                )
            }
        } else {

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState
            ) {
                // Compose requires these ids to be unique within the list, because duplicate keys
                // fail at runtime.
                itemsIndexed(
                    items = items,
                    key = { _, item -> item.id }
                ) { index, replies ->
                    val parsedReply = PostV2Mapper.postV2ToPostInfo(replies)
                    // Only position 0 gets the reply bubble layout; every later position uses the
                    // regular list item.
                    if (index == 0){
                        ReplyChatBubbleItem(
                            currentUsername = state.username,
                            postInfo = parsedReply,
                            onUpVote = {  },
                            onDownVote = {  },
                        )
                    }else{
                        ChatBubbleListItem(
                            currentUsername = state.username,
                            postInfo = parsedReply,
                            onReplyClick = {  },
                            onUpVote = {  },
                            onDownVote = { },
                            onViewReplies = {  },
                        )
                    }

                    // Request the next page once the last reply is shown
                    if (index == items.lastIndex) {
                        // Keyed on the size, so the effect restarts when the list grows. It also
                        // restarts whenever the last item comes back into composition after
                        // scrolling away.
                        LaunchedEffect(items.size) {
                            // For example, with 20 items the first visit stores 20 and loads.
                            // Scrolling away and back finds 20 again and skips. Once 35 items
                            // arrive, the check passes and loads again.
                            if (lastRequestedSize.value != items.size) {
                                lastRequestedSize.value = items.size
                                onLoadMore()
                            }
                        }
                    }
                }
            }

        }
    }
}
