/*
 * Renders one comment in a channel comment feed with Jetpack Compose: an avatar beside a bordered
 * bubble holding the author name, relative time and HTML-derived post body, followed by a replies
 * link when the post has replies. ChatBubbleListItem composes UserIcon and PostContent.
 * PostContent parses the post through HtmlParser, shows it in an EllipsizedTextView hosted by
 * AndroidView, and keeps remembered state for a show more/show less toggle and a bounded
 * view-recreation counter. ReplyButton and VoteCounter are standalone pills that forward taps to
 * their callbacks.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.feed

import android.text.InputFilter
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostInfo
import com.melvivik.sdk.channels.base.network.models.channels.comments.isOwner
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.EllipsizedTextView
import com.melvivik.sdk.channels.main.features.comments.ui.UserIcon
import com.melvivik.sdk.channels.main.features.comments.ui.extensions.getAgoTime
import com.melvivik.sdk.channels.main.helpers.HtmlParser

/**
 * Assigned to the TextView's textSize setter, which reads the value as scaled pixels (sp).
 */
private const val POST_TEXT_SIZE = 16f
/**
 * Upper bound for PostContent's refresh counter; starting from 0 it can rise to 1, 2, 3 and then
 * stops, so the text view is rebuilt at most three times per remembered counter.
 */
const val MAGIC_MAX_REFRESH_COUNT = 3

@Composable
fun ChatBubbleListItem(
    modifier: Modifier = Modifier,
    currentUsername: String?,
    postInfo: PostInfo,
    onReplyClick: () -> Unit,
    onUpVote: () -> Unit,
    onDownVote: () -> Unit,
    onViewReplies: () -> Unit
) {
    // The whole row is clickable and calls onReplyClick, so a tap anywhere on the item, the bubble
    // included, takes the reply path.
    Row(
        modifier = modifier
            .padding(16.dp)
            .clickable {
                onReplyClick()
            }, verticalAlignment = Alignment.Top
    ) {
        // Missing avatar fields fall back to empty strings, while the image URL is passed on as it
        // is and may be null.
        UserIcon(
            postInfo.userInfo?.avatar?.initials ?: "",
            postInfo.userInfo?.avatar?.startColor ?: "",
            postInfo.userInfo?.avatar?.endColor ?: "",
            postInfo.userInfo?.avatar?.imageUrl
        )

        Spacer(Modifier.width(12.dp))

        // weight(1f) gives this column all width left after the avatar and the 12dp gap, so the
        // bubble stretches to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = Color(0xFF28354E),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .background(
                        color = Color(0xFF101D38)
                    )
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // When isOwner matches currentUsername, the name is formatted through
                    // post_name_you; a missing username becomes an empty string in both branches.
                    Text(
                        text = if (postInfo.isOwner(currentUsername))
                            stringResource(R.string.post_name_you, postInfo.userInfo?.username ?: "")
                        else postInfo.userInfo?.username ?: "",
                        style = MaterialTheme.typography.body1.copy(
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.24.sp,
                            lineHeight = 20.sp
                        )
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The time label appears only when creationTime is present and getAgoTime
                    // returns non-null; otherwise the name stands alone.
                    postInfo.creationTime?.getAgoTime()?.let { agoTime ->
                        Text(
                            text = agoTime,
                            color = Color.Gray,
                            style = MaterialTheme.typography.caption
                        )
                    }
                    Spacer(modifier = Modifier.weight(1f))
                }

                Spacer(modifier = Modifier.height(4.dp))
                PostContent(post = postInfo)
                Spacer(modifier = Modifier.height(4.dp))
            }
            // A null repliesCount counts as 0, so this section shows only for one or more replies.
            if ((postInfo.repliesCount?.toInt() ?: 0) > 0) {
                Spacer(modifier = Modifier.height(16.dp))
                // The row, and the icon inside it, both call onReplyClick; the icon's own
                // clickable takes taps on the icon, but every tap here reaches the same callback.
                Row(
                    modifier = Modifier
                        .clickable {
                            onReplyClick()
                        },
                    Arrangement.spacedBy(4.dp),
                    Alignment.CenterVertically,
                ) {
                    Icon(
                        painterResource(R.drawable.ic_comment_reply), stringResource(
                            R.string.post_upvote
                        ), Modifier
                            .size(16.dp)
                            .clickable {
                                onReplyClick()
                            },

                        Color(0xFF01CBB7)
                    )
                    // The count is passed as the format argument of post_view_replies.
                    Text(
                        text = stringResource(
                            R.string.post_view_replies,
                            postInfo.repliesCount?.toInt() ?: 0
                        ),
                        style = MaterialTheme.typography.body2.copy(
                            color = Color(0xFF01CBB7),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.4.sp,
                            lineHeight = 24.sp
                        )
                    )
                }
            }
        }
    }
}

/**
 * maxSymbols is the character cap while collapsed; passing null leaves symbolsCount null, so no
 * length filter is set and the toggle is never shown.
 */
@Composable
fun PostContent(
    modifier: Modifier = Modifier,
    post: PostInfo,
    maxSymbols: Int? = 270
) {
    // Holds the active filter length: maxSymbols while collapsed, Integer.MAX_VALUE while
    // expanded.
    val symbolsCount = remember { mutableStateOf(maxSymbols) }
    // Stores the string resource id of the toggle label, not the text itself, so stringResource
    // resolves it on each composition.
    val text = remember {
        mutableIntStateOf(R.string.show_more_label)
    }
    val isEllipsized = remember {
        mutableStateOf(false)
    }
    // Parsed again on every recomposition; the result feeds both the view and the length check
    // that decides whether the toggle appears.
    val spannableText = HtmlParser.fromHtml(post.content, post.mentions, 36f)
    // The refresh count is used as a key for the text view, so it is recreated
    // a limited number of times after layout when the post contains formulas
    val refresh = remember { mutableIntStateOf(0) }
    // A plain local, reset to false on each recomposition; the factory sets it when the view is
    // built, and the positioning callback reads it afterwards.
    var hasFormulas = false
    Column(
        modifier = modifier.fillMaxWidth().onGloballyPositioned { _ ->
            if (hasFormulas) {
                // Each layout pass with formulas bumps the counter, which changes the key below
                // and rebuilds the view; with the limit of 3, the fourth pass leaves it at 3 and
                // rebuilding stops.
                if (refresh.intValue < MAGIC_MAX_REFRESH_COUNT) {
                    refresh.intValue += 1
                }
            }
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val textColor = Color.White
        val linksColor = Color(0xFF007BFF)

        // A new key value discards the hosted view and runs the factory again, giving a fresh
        // EllipsizedTextView.
        key(refresh.intValue) {
            AndroidView(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                factory = { context ->
                    EllipsizedTextView(context).apply {
                        setEllipsizeListener {
                            isEllipsized.value = it
                        }
                        // Captures HtmlParser's formula flag when the view is created, so the
                        // positioning callback can decide whether another rebuild is needed.
                        hasFormulas = HtmlParser.hasFormulas()
                        setText(spannableText, TextView.BufferType.SPANNABLE)
                        textSize = POST_TEXT_SIZE
                        typeface = ResourcesCompat.getFont(context, R.font.hind_regular)
                        setTextColor(textColor.toArgb())
                        // Only the two values the toggle switches between install a filter.
                        symbolsCount.value?.let { count ->
                            if (count == maxSymbols || count == Integer.MAX_VALUE) {
                                filters = arrayOf(InputFilter.LengthFilter(count))
                            }
                        }
                        setEnableEllipsize(true)
                        movementMethod = LinkMovementMethod.getInstance()
                        setLinkTextColor(linksColor.toArgb())
                    }
                },
                update = { view ->
                    view.setEllipsizeListener {
                        isEllipsized.value = it
                    }
                    symbolsCount.value?.let { count ->
                        if (count == maxSymbols || count == Integer.MAX_VALUE) {
                            view.filters = arrayOf(InputFilter.LengthFilter(count))
                        }
                    }
                    view.setText(spannableText, TextView.BufferType.SPANNABLE)
                }
            )
        }
        // Example: with maxSymbols 270, a 300-character parsed body shows the toggle, while a
        // 270-character body does not.
        if (maxSymbols != null && spannableText.length > maxSymbols) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                Text(
                    text = stringResource(text.intValue),
                    modifier = Modifier
                        .clickable {
                            // Inside apply, this is the value from before the tap, so the branch
                            // chooses the opposite state.
                            symbolsCount.value.apply {
                                // Expanded (Integer.MAX_VALUE) goes back to the 270 cap with the
                                // show more label; any other value expands with the show less
                                // label.
                                if (this == Integer.MAX_VALUE) {
                                    symbolsCount.value = maxSymbols
                                    text.intValue = R.string.show_more_label
                                } else {
                                    symbolsCount.value = Integer.MAX_VALUE
                                    text.intValue = R.string.show_less_label
                                }
                            }
                        },
                    color = Color(0xFF01CBB7),
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }
}

/**
 * clickable comes before background and padding, so the whole padded pill, not just the text,
 * takes the tap.
 */
@Composable
fun ReplyButton(
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .clickable(
                onClick = onClick
            )
            .background(
                color = Color(0xFF1F2A3B),
                shape = RoundedCornerShape(20.dp)
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.post_reply_button_label),
            color = Color.White,
            style = MaterialTheme.typography.body1
        )
    }
}

/**
 * Only the two 16dp icons are clickable; the pill itself and the count text take no taps, and
 * voteCount is shown exactly as passed.
 */
@Composable
fun VoteCounter(
    voteCount: Int,
    onUpvote: () -> Unit,
    onDownvote: () -> Unit
) {
    Row(
        modifier = Modifier
            .background(
                color = Color(0xFF1F2A3B),
                shape = RoundedCornerShape(20.dp)
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_comment_upvote),
            contentDescription = stringResource(R.string.post_upvote),
            modifier = Modifier
                .size(16.dp)
                .clickable(onClick = onUpvote),

            tint = Color.White
        )

        Text(
            text = voteCount.toString(),
            modifier = Modifier.padding(horizontal = 8.dp),
            color = Color.White,
            style = MaterialTheme.typography.body1,
        )

        // A 1dp by 16dp bar at 60% white alpha separates the count from the downvote icon, with an
        // 8dp gap after it.
        Box(
            modifier = Modifier
                .width(1.dp)
                .height(16.dp)
                .background(Color.White.copy(alpha = 0.6f))
        )
        Spacer(modifier = Modifier.width(8.dp))

        Icon(
            painter = painterResource(R.drawable.ic_comment_downvote),
            contentDescription = stringResource(R.string.post_downvote),
            modifier = Modifier
                .size(16.dp)
                .clickable(onClick = onDownvote),
            tint = Color.White
        )

    }
}
