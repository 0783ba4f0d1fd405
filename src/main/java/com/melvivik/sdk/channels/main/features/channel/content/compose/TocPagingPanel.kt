/*
 * Draws the paging panel under the channel content: a menu button that opens the table-of-contents
 * drawer, the current chapter and topic titles, and round previous/next buttons.
 * TocPagingPanelBoxContainer hands the list state and a shared boolean to ScrollListener, then
 * animates the panel height between zero and a font-scaled 60dp depending on that boolean.
 * TocPagingPanelBox pulls the titles from the screen state and hosts the panel in a Box of the
 * animated height. TocPagingPanel works out where the focused topic sits in its chapter, so each
 * paging callback learns whether the tap came from a chapter edge. The previews render each piece
 * with mock data and logging callbacks.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.util.Log
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandSurfaceDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData
import com.dratetia.aquila.media.R as MediaR

@Composable
internal fun TocPagingPanelBoxContainer(
    listState: LazyListState,
    state: ChannelContentScreenState.ChannelContentBaseWithDataState,
    actions: ChannelContentInGeneralActions,
    onPrevTopicClick: (playSound: Boolean) -> Unit,
    onNextTopicClick: (playSound: Boolean) -> Unit,
) {
    // Starts true, so on first composition the panel targets its full height; it is shared with
    // ScrollListener, and whenever it holds false the height target below drops to zero.
    val isScrolledState = remember { mutableStateOf(true) }

    ScrollListener(listState, isScrolledState)

    // Base panel height at a font scale of 1; the scaled value is cached and recomputed only when
    // the font scale changes.
    val defaultHeightState = 60.dp
    val density = LocalDensity.current
    // Panel height grows with the user's font scale
    val scaledHeight = remember(density.fontScale) {
        (defaultHeightState.value * density.fontScale).dp
    }
    // Animates over 300 ms between 0 and the scaled height. For example, at a font scale of 1.3
    // the target is 60 × 1.3 = 78dp while shown and 0dp while hidden, and each toggle tweens
    // between the two.
    val animateShowing by animateDpAsState(
        targetValue = if (!isScrolledState.value) Dp(0f) else scaledHeight,
        animationSpec = tween(300)
    )

    // The animated height goes both to the outer Box and to the inner Row, so the whole panel
    // shrinks and grows together.
    TocPagingPanelBox(
        tocPanelHeight = animateShowing,
        state = state,
        actions = actions,
        onPrevTopicClick = onPrevTopicClick,
        onNextTopicClick = onNextTopicClick
    )
}

@Composable
private fun TocPagingPanelBox(
    tocPanelHeight: Dp,
    state: ChannelContentScreenState.ChannelContentBaseWithDataState,
    actions: ChannelContentInGeneralActions,
    onPrevTopicClick: (playSound: Boolean) -> Unit,
    onNextTopicClick: (playSound: Boolean) -> Unit,
) {
    // The fixed Box height is what hides the panel: once the animated height reaches 0dp, the Box
    // leaves no room for the panel.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(tocPanelHeight),
        contentAlignment = Alignment.TopStart
    ) {
        // A missing chapter or focused topic falls back to an empty title, so the text lines
        // render blank instead of failing.
        TocPagingPanel(
            chapterTitle = state.currentChapter?.title ?: "",
            topicTitle = state.topicOnFocusInChapter?.title ?: "",
            state = state,
            onTocButtonClick = actions.onOpenTocDrawer,
            onPrevTopicClick = onPrevTopicClick,
            onNextTopicClick = onNextTopicClick,
            tocPanelHeight = tocPanelHeight
        )
    }
}

@Composable
private fun TocPagingPanel(
    chapterTitle: String,
    topicTitle: String,
    state: ChannelContentScreenState.ChannelContentBaseWithDataState,
    onTocButtonClick: () -> Unit,
    onPrevTopicClick: (playSound: Boolean) -> Unit,
    onNextTopicClick: (playSound: Boolean) -> Unit,
    tocPanelHeight: Dp,
) {
    // Kotlin's indexOf gives -1 when the focused topic is not in the list, and the elvis gives 0
    // when the list is null. For example, with five topics and the third focused, this is 2.
    val topicPositionInChapter = state.currentTopicsInCurrentChapter?.indexOf(
        state.topicOnFocusInChapter
    ) ?: 0
    /*
     * Minus one converts the overall list size to an index (0-based)
     */
    val lastTopicPositionInChapter = (state.currentTopicsInCurrentChapter?.size ?: 0) - 1
    // Both components are state holders read through .value, so each button's enabled flag and its
    // icon tint come from the same source.
    val (isPrevButtonEnabled, isNextButtonEnabled) = state.navButtonState()

    Column(
        modifier = Modifier
            .background(brandSurfaceDark)
    ) {
        // A 1dp line across the full width separates the panel from the content above it.
        Divider(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(Color(0xFF28354E))
        )

        // The row uses the same animated height as the Box; the end padding keeps the next button
        // 16dp clear of the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(tocPanelHeight)
                .padding(end = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tap is forwarded to actions.onOpenTocDrawer, which TocPagingPanelBox passes in
            // as onTocButtonClick.
            IconButton(onClick = onTocButtonClick) {
                Icon(
                    imageVector = Icons.Filled.Menu,
                    contentDescription = null
                )
            }

            // A vertical 1dp line spanning the row height sets the menu button apart from the
            // titles.
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(Color(0xFF28354E))
            )

            // weight(1f) gives the titles all the width left between the menu button and the
            // paging buttons, so long titles cut off with an ellipsis on one line instead of
            // pushing the buttons out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(
                    text = chapterTitle,
                    color = pearsonChannelsColors.defaultButtonTextMuted,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Text(
                    text = topicTitle,
                    color = pearsonChannelsColors.contentTextColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1
                )
            }

            // The callback receives true only when the focused topic is at index 0 of its chapter.
            // Index 2 gives false, and so does a topic missing from the list (-1).
            CirclePagingButton(
                onClick = {
                    onPrevTopicClick(
                        topicPositionInChapter == 0
                    )
                },
                enabled = isPrevButtonEnabled.value
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_menu_left),
                    contentDescription = stringResource(id = MediaR.string.previous),
                    tint = getButtonTintColor(enabled = isPrevButtonEnabled.value)
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // The callback receives true only when the focused topic sits at the last index. With
            // five topics that is index 4; with a null list the position is 0 and the last index
            // is -1, so it receives false.
            CirclePagingButton(
                onClick = {
                    onNextTopicClick(
                        topicPositionInChapter == lastTopicPositionInChapter
                    )
                },
                enabled = isNextButtonEnabled.value
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_menu_right),
                    contentDescription = stringResource(id = MediaR.string.next),
                    tint = getButtonTintColor(enabled = isNextButtonEnabled.value)
                )
            }
        }
    }
}

/**
 * The disabled tint is the same brand colour at 30% alpha, which makes the icon itself carry the
 * disabled look.
 */
@Composable
fun getButtonTintColor(enabled: Boolean): Color =
    if (enabled) pearsonChannelsColors.brandBoldOnBackground
    else pearsonChannelsColors.brandBoldOnBackground.copy(alpha = 0.3f)

/**
 * A fixed 32dp circular button whose border and background fade when disabled. The content colour
 * stays white in both states, so callers pass a tint such as getButtonTintColor to show the state.
 */
@Composable
fun CirclePagingButton(
    onClick: () -> Unit,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    // Same colour as the panel's divider lines; when disabled, the border uses it at 30% alpha.
    val baseColor = Color(0xFF28354E)
    val borderColor = if (enabled) baseColor else baseColor.copy(alpha = 0.3f)

    // A 32dp circle minus 8dp of padding on each side leaves a 16dp area for the icon.
    Button(
        onClick = onClick,
        modifier = Modifier.size(32.dp),
        enabled = enabled,
        shape = CircleShape,
        border = BorderStroke(1.dp, borderColor),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = brandSurfaceDark,
            contentColor = Color.White,
            disabledBackgroundColor = brandSurfaceDark.copy(alpha = 0.3f),
            disabledContentColor = Color.White
        ),
        contentPadding = PaddingValues(8.dp),
        content = content
    )
}

/**
 * Renders the panel at a fixed 60dp, without ScrollListener or the height animation; the TOC
 * action only logs.
 */
@Composable
@Preview(widthDp = 400)
fun TocPagingPanelBox_Preview() {
    PearsonChannelsTheme {
        TocPagingPanelBox(
            tocPanelHeight = 60.dp,
            state = ChannelContentPreviewMockData.channelLoadedAsLearnState,
            actions = ChannelContentInGeneralActions(
                onOpenTocDrawer = { Log.d("TocPagingPanelBox_Preview", "Open TOC popup") },
            ),
            onNextTopicClick = {},
            onPrevTopicClick = {}
        )
    }
}

/**
 * Feeds literal titles straight to the inner panel, while the button states still come from the
 * mock screen state.
 */
@Composable
@Preview(widthDp = 400)
fun TocPagingPanel_Preview() {
    PearsonChannelsTheme {
        TocPagingPanel(
            chapterTitle = "Sample Chapter Title",
            topicTitle = "Sample Topic Title",
            state = ChannelContentPreviewMockData.channelLoadedAsLearnState,
            onTocButtonClick = {
                Log.d(
                    "TocPagingPanel_Preview",
                    "Open TOC popup"
                )
            },
            onPrevTopicClick = {
                Log.d(
                    "TocPagingPanel_Preview",
                    "Prev Button pressed"
                )
            },
            onNextTopicClick = {
                Log.d(
                    "TocPagingPanel_Preview",
                    "Next Button pressed"
                )
            },
            tocPanelHeight = 60.dp
        )
    }
}

/**
 * Shows an enabled button, which relies on the default enabled = true, with the full-strength
 * tint.
 */
@Composable
@Preview(widthDp = 400)
fun ButtonPrevEnabled_Preview() {
    PearsonChannelsTheme {
        CirclePagingButton(onClick = {
            Log.d(
                "TocPagingPanelBox_Preview",
                "Prev Button pressed"
            )
        }) {
            Icon(
                painter = painterResource(id = R.drawable.ic_menu_left),
                contentDescription = stringResource(id = MediaR.string.previous),
                tint = getButtonTintColor(enabled = true)
            )
        }
    }
}

/**
 * Shows the disabled look, with the faded border, faded background and 30% icon tint; clicks are
 * inert because Button is disabled.
 */
@Composable
@Preview(widthDp = 400)
fun ButtonNextDisabled_Preview() {
    PearsonChannelsTheme {
        CirclePagingButton(onClick = {
            Log.d(
                "TocPagingPanelBox_Preview",
                "Next Button pressed"
            )
        }, enabled = false) {
            Icon(
                painter = painterResource(id = R.drawable.ic_menu_right),
                contentDescription = stringResource(id = MediaR.string.next),
                tint = getButtonTintColor(enabled = false)
            )
        }
    }
}
