/*
 * Shows the comments feed as a full-height modal bottom sheet driven by a CommentsViewModel. The
 * view model's state and order state flows are collected and rendered, and the controls in this
 * file send CommentsAction values back through onAction. On first composition it sends Init and
 * starts listening for the Close event, which calls onDismiss. The sheet body chooses an error,
 * loading or content screen. The content screen picks the reply or comment list by the state's
 * subtype and puts the input field under both, while a separate order sheet handles sort and
 * filter choices.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.network.models.channels.comments.Link
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostContentV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostV2
import com.melvivik.sdk.channels.base.network.models.user.UserAvatar
import com.melvivik.sdk.channels.main.features.comments.state.CommentContentState
import com.melvivik.sdk.channels.main.features.comments.state.CommentContentState.CommentState
import com.melvivik.sdk.channels.main.features.comments.state.CommentContentState.ReplyState
import com.melvivik.sdk.channels.main.features.comments.state.CommentsAction
import com.melvivik.sdk.channels.main.features.comments.state.CommentsEvent
import com.melvivik.sdk.channels.main.features.comments.ui.order.CommentsOrderSection
import com.melvivik.sdk.channels.main.features.comments.ui.order.CommentsOrderSheet
import com.melvivik.sdk.channels.main.features.comments.viewmodel.CommentsViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@Composable
internal fun CommentsBottomSheet(viewModel: CommentsViewModel, onDismiss: () -> Unit) {
    // remember has no key, so the flow read on first composition is kept and collected across
    // recompositions; a different viewModel passed in later would not be observed.
    val state by remember { viewModel.state }.collectAsState()
    val orderState by remember { viewModel.orderState }.collectAsState()

    val scope = rememberCoroutineScope()
    // Rejecting Hidden in confirmValueChange means swipes and outside taps cannot hide this sheet.
    // skipHalfExpanded makes show() go straight to fully expanded.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.Hidden },
        skipHalfExpanded = true
    )

    // Keyed on Unit, so Init is sent once each time this composable enters composition.
    // launchIn(this) ties the event collection to the effect's scope, so it is cancelled when the
    // sheet leaves composition.
    LaunchedEffect(Unit) {
        viewModel.onAction(CommentsAction.Init)
        viewModel.event.onEach {
            when (it) {
                CommentsEvent.Close -> onDismiss()
            }
        }.launchIn(this)
    }

    // The sheet state is remembered, so this key stays stable and the sheet animates once from its
    // initial Hidden value to Expanded. show() runs in the composition's scope rather than the
    // effect's own scope.
    LaunchedEffect(bottomSheetState) {
        scope.launch {
            bottomSheetState.show()
        }
    }

    // The sheet colours and scrim are transparent, so the only visible background is the one
    // painted by CommentsContentScreen. The layout's own body is empty.
    ModalBottomSheetLayout(
        sheetContent = {
            CommentsContentScreen(state, viewModel::onAction)
        },
        modifier = Modifier.padding(top = 16.dp),
        sheetState = bottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetBackgroundColor = Color.Transparent,
        sheetContentColor = Color.Transparent,
        scrimColor = Color.Transparent
    ) {
    }

    // Unlike the main sheet, this state has no confirmValueChange, so the order sheet may be
    // hidden by the user. A chosen option is sent as OrderSelected.
    CommentsOrderSheet(
        rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true
        ),
        orderState,
        { viewModel.onAction(CommentsAction.OrderSelected(it)) }
    )
}

@Composable
private fun CommentsContentScreen(
    state: CommentContentState,
    onAction: (CommentsAction) -> Unit
) {
    // The list state lives here rather than in CommentsScreen, so the scroll position survives
    // switches to the loading or error screens. The saver also restores it after configuration
    // changes.
    val commentsListState = rememberSaveable(saver = LazyListState.Saver) { LazyListState() }

    Column(modifier = Modifier
        .background(Color(0xFF122142))
        .fillMaxHeight()
    ) {

        NavigationSection(state, onAction)

        Divider()

        with(state) {
            CommentsOrderSection(sort, filter, { onAction(CommentsAction.OpenOrder(it)) })
        }

        Divider()

        // Error is checked before loading, so a state with both flags set shows the error screen.
        // Only the content branch gets weight(1f), which makes it fill the height left under the
        // header rows.
        when {
            state.isError -> CommentsErrorScreen()
            state.isLoading -> CommentsLoadingScreen()
            else -> ContentWithInput(state, commentsListState, modifier = Modifier.weight(1f), onAction)
        }

    }

}

@Composable
private fun ContentWithInput(
    state: CommentContentState,
    commentsListState: LazyListState,
    modifier: Modifier,
    onAction: (CommentsAction) -> Unit
) {
    // The when covers the two subtypes of CommentContentState handled here, and the chosen screen
    // receives the weighted modifier.
    when (state) {
        is ReplyState -> {
            CommentsReplyScreen(modifier, onAction, state)
        }

        is CommentState -> {
            CommentsScreen(modifier, state, commentsListState, onAction)
        }

    }
    // The input field sits outside the when, so it appears under both the reply and comment
    // screens. Because the screen above takes the remaining weight, the field is pushed to the
    // bottom of the column.
    CommentsInputField(onAction, state.inputFieldState)
}

@Composable
private fun Divider() {
    Spacer(
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth()
            .background(Color(0xFF28354E))
    )
}

@Composable
private fun NavigationSection(
    state: CommentContentState,
    onAction: (CommentsAction) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back arrow appears only in reply mode and sends BackToComments. The 32dp spacer that
        // follows is always added, whether or not the arrow is shown.
        if (state is ReplyState) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = "Back",
                modifier = Modifier.clickable { onAction(CommentsAction.BackToComments) },
                tint = Color.White
            )
        }
        Spacer(modifier = Modifier.width(32.dp))
        // Span styles override the Text colour for the count and the label, so only the single
        // space uses the 0.6-alpha white. For example, a CommentState with count 2 renders a grey
        // "2", then a space, then a bold white "COMMENTS".
        Text(
            text = buildAnnotatedString {
                withStyle(SpanStyle(color = Color.Gray, fontWeight = FontWeight.Normal)) {
                    append(state.count.toString())
                }
                append(" ")
                withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.Bold)) {
                    if (state is CommentState)
                        append("COMMENTS")
                    else if (state is ReplyState) append("Replies")
                }
            },
            modifier = Modifier.weight(1f),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2
        )
        // This button only sends Close to the view model. The sheet is dismissed when the
        // CommentsEvent.Close collected above reaches onDismiss.
        IconButton(onClick = { onAction(CommentsAction.Close) }) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = Color.White)
        }
    }
}

@Preview
@Composable
private fun CommentsScreenPreview() {
    // This preview builds a comment state with a count of 2 and two sample posts, and passes a
    // no-op action handler.
    CommentsContentScreen(
        CommentState(
            2,
            listOf(
                PostV2(
                    id = 1,
                    title = "Title 1",
                    content = PostContentV2("Text of content 1"),
                    link = Link(),
                    user = CommentsUser(
                        "User Name 1",
                        avatar = UserAvatar(
                            startColor = "#00fff5",
                            endColor = "#7f00ff",
                            initials = "A1"
                        )
                    )
                ),
                PostV2(
                    id = 2,
                    title = "Title 2",
                    content = PostContentV2("Text of content 2"),
                    link = Link(),
                    user = CommentsUser(
                        "User Name 2",
                        avatar = UserAvatar(
                            startColor = "#00fff5",
                            endColor = "#7f00ff",
                            initials = "A2"
                        )
                    )
                )
            )
        ), {}
    )
}

@Preview
@Composable
private fun ReplyScreenPreview() {
    // This preview renders the reply layout from a default ReplyState, so the header shows the
    // back arrow and the "Replies" label.
    CommentsContentScreen(
        ReplyState(), {}
    )
}

// Empty slot content for the comments bottom sheet
internal val commentsBottomSheetEmptyContent: @Composable () -> Unit = {
}

// Close icon shown in the comments bottom sheet
internal val commentsBottomSheetCloseIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Close",
        tint = Color.White
    )
}
