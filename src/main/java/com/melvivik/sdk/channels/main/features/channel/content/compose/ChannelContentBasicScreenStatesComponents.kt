/*
 * Renders the channel content screen in its basic states, picks the empty-content and error views,
 * and tracks scroll direction. ChannelContentInGeneral builds one lazy list with a pinned header
 * holding the tab row and the table-of-contents paging panel. Below the header, the state's
 * skeletonViewState selects what appears: the skeleton, an empty-assets item, or the caller's
 * content. GenerateAssetsEmptyItem measures its own position and then its content in successive
 * layout passes, keeping both in remembered state, before it settles where the illustration sits.
 * ScrollListener writes scroll direction into a MutableState that the caller owns.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.components.Clickable
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.utils.nsp
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop

/**
 * The same listState drives the LazyColumn and is handed to the paging panel, so both see one
 * scroll position. The caller's content lambda is only invoked in the Next state when the content
 * is not empty, and it receives the drawer open and close actions from actions.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ChannelContentInGeneral(
    modifier: Modifier,
    state: ChannelContentScreenState.ChannelContentBaseWithDataState,
    actions: ChannelContentInGeneralActions,
    listState: LazyListState = rememberLazyListState(),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    learnSectionActions: ChannelContentLearnSectionActions? = null,
    exploreSectionActions: ChannelContentExploreSectionActions? = null,
    practiceSectionActions: ChannelContentPracticeSectionActions? = null,
    skeletonView: @Composable () -> Unit,
    onSkeletonViewShown: () -> Unit,
    content: LazyListScope.(
        onOpenTocDrawer: () -> Unit,
        onCloseTocDrawer: () -> Unit,
    ) -> Unit,
) {
    // Learn actions take precedence over explore, and explore over practice. When all three are
    // null, the result is an empty lambda, so the paging panel always gets a callable action.
    val onPrevTitleClicked = getTopicClickAction(
        learnSectionActions?.onPrevTopicClick,
        exploreSectionActions?.onPrevTopicClick,
        practiceSectionActions?.onPrevTopicClick
    )

    val onNextTitleClicked = getTopicClickAction(
        learnSectionActions?.onNextTopicClick,
        exploreSectionActions?.onNextTopicClick,
        practiceSectionActions?.onNextTopicClick
    )

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(getPearsonChannelsColors().brandCommonBackground)
    ) {
        // The list has no scrollable parent, so the Column above only sets the background and full
        // size.
        LazyColumn(
            modifier = Modifier.wrapContentHeight(),
            state = listState,
            verticalArrangement = verticalArrangement
        ) {
            // The tab row and paging panel stay pinned at the top while the items below scroll
            // under them.
            stickyHeader {
                (state as? ChannelContentScreenState.ChannelContentBaseWithDataState)?.let {
                    ChannelTabRow(
                        generateChannelFlowsMenuItems(it),
                        actions.onTabItemClick
                    )

                    TocPagingPanelBoxContainer(
                        listState,
                        state,
                        actions,
                        onPrevTitleClicked,
                        onNextTitleClicked
                    )
                }
            }


            // Any skeletonViewState other than Initial or Next adds no items, leaving only the
            // sticky header on screen.
            when (state.skeletonViewState) {

                ViewState.Initial -> {
                    // The effect is keyed on Unit, so the delay starts when this item enters
                    // composition. If the item leaves composition within the second, the coroutine
                    // is cancelled and onSkeletonViewShown is not called.
                    item {
                        skeletonView()
                        // Keep the skeleton on screen for a moment before reporting it as shown
                        LaunchedEffect(Unit) {
                            delay(1000)
                            onSkeletonViewShown()
                        }
                    }
                }

                ViewState.Next -> {
                    // An empty section shows the no-assets illustration instead of calling
                    // content, so content never has to handle an empty list itself.
                    if (state.isContentEmpty()) {
                        item {
                            GenerateAssetsEmptyItem()
                        }
                    } else content(
                        actions.onOpenTocDrawer,
                        actions.onCloseTocDrawer
                    )
                }

                else -> Unit
            }
        }
    }
}

// Picks the first section action that is present, or a no-op when none is.
private fun getTopicClickAction(
    learnAction: ((Boolean) -> Unit)?,
    exploreAction: ((Boolean) -> Unit)?,
    practiceAction: ((Boolean) -> Unit)?,
): (Boolean) -> Unit = learnAction ?: exploreAction ?: practiceAction ?: { }

/**
 * An explore state counts as empty when there is no current chapter or its topicLinks is null or
 * empty. Learn and practice states check their own asset lists. Any other subtype is never treated
 * as empty.
 */
private fun ChannelContentScreenState.ChannelContentBaseWithDataState.isContentEmpty(): Boolean =
    when (this) {
        is ChannelContentScreenState.ShowingChannelContentAsExploreState -> {
            this.currentChapter?.topicLinks.isNullOrEmpty()
        }

        is ChannelContentScreenState.ChannelContentAsLearnState -> {
            assets.isEmpty()
        }

        is ChannelContentScreenState.ChannelContentAsPracticeState -> {
            practiceAssets.isEmpty()
        }

        else -> false
    }

/**
 * The whole icon is one tap target, and tapping it calls onRefreshButtonPress whichever kind of
 * failure is shown.
 */
@Composable
internal fun ChannelContentLoadingFailed(
    state: ChannelContentScreenState.LoadingChannelContentFailedState,
    onRefreshButtonPress: () -> Unit,
) {
    // Only ChannelMayNotExistErrorState gets the report icon; every other failure gets the refresh
    // icon. Both are tinted with the error colour.
    val errorImageResID = if (state is ChannelContentScreenState.ChannelMayNotExistErrorState)
        painterResource(R.drawable.ic_report)
    else
        painterResource(R.drawable.ic_refresh_48dp)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = getPearsonChannelsColors().brandCommonBackground),
    ) {
        Box(
            modifier = Modifier.align(Alignment.Center)
        ) {
            Clickable(
                onClick = onRefreshButtonPress
            ) {
                Image(
                    painter = errorImageResID,
                    contentDescription = null,
                    modifier = Modifier
                        .size(IconSize.medium)
                        .align(Alignment.Center),
                    colorFilter = ColorFilter.tint(getPearsonChannelsColors().error)
                )
            }
        }
    }
}


/**
 * Fills the space from its own top edge to the bottom of the screen. It places the illustration
 * and text so that their vertical centre sits at containerWeight of that space, clamped so the
 * block never rises above the item's top.
 */
@Composable
fun GenerateAssetsEmptyItem(modifier: Modifier = Modifier) {
    // Any screen that is not compact gets the larger illustration, gap and text, and the smaller
    // weight of 0.31 instead of 0.39.
    val isTablet = LocalContext.current.isCompactScreen().not()
    val illustrationWidth = if (isTablet) 213.dp else 143.dp
    val containerWeight = if (isTablet) 0.31f else 0.39f
    val gap = if (isTablet) 60.dp else 32.dp
    val textSize = (if (isTablet) 18 else 14).nsp
    val lineHeight = if (isTablet) 24.nsp else 21.nsp
    // rootHeight is in pixels and starts at 0, so the item is zero height until the first
    // positioning pass reports where its top lands.
    var rootHeight by remember { mutableStateOf(0f) }
    var contentHeight by remember { mutableStateOf<Dp?>(null) }
    val density = LocalDensity.current
    // screenHeightDp is converted to pixels so it can be compared with boundsInRoot, which is in
    // pixels.
    val totalScreenHeight = with(density) {
        LocalConfiguration.current.screenHeightDp.dp.toPx()
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                // Space left on screen below the top of this item
                rootHeight = totalScreenHeight - it.boundsInRoot().top
            }
            .height(with(density) { rootHeight.toDp() })
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // For example, with rootHeight 2000px, the phone weight 0.39 gives 780px, which is 390dp
        // at density 2.0.
        val yOffset = with(density) { (rootHeight * containerWeight).toDp() }
        // The content stays hidden while yOffset is 1dp or less, which covers the first frame
        // before rootHeight is measured.
        AnimatedVisibility(
            visible = yOffset.value > 1f,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .onGloballyPositioned {
                        // The height is captured only once, while the top padding is still 0, so
                        // it is the content's own height. A reading of 1dp or less is discarded
                        // and retried on the next pass. Once set, it is not updated. With yOffset
                        // 390dp and a 300dp content height, the top padding becomes 390 - 150 =
                        // 240dp, which centres the block on 390dp.
                        if (contentHeight == null) {
                            contentHeight = with(density) { it.size.height.toDp() }
                                .takeIf { height -> height.value > 1f }
                        }
                    }
                    .padding(
                        top = contentHeight?.let { height ->
                            (yOffset - height * 0.5f).coerceAtLeast(0.dp)
                        } ?: 0.dp
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painterResource(id = R.drawable.ic_channel_no_content),
                    contentDescription = null,
                    modifier = Modifier.size(illustrationWidth)
                )
                Spacer(modifier = Modifier.height(gap))
                Text(
                    text = stringResource(id = R.string.channel_no_assets_text),
                    style = MaterialTheme.typography.body1.copy(
                        color = getPearsonChannelsColors().brandTopicTitleColor,
                        fontSize = textSize,
                        textAlign = TextAlign.Center,
                        lineHeight = lineHeight
                    )
                )
            }
        }
    }
}

/**
 * Shows the failure view with a generic Throwable, so the refresh icon is drawn, and with a
 * refresh action that does nothing.
 */
@Composable
fun ChannelContentBasicScreenStatesFailedPreview() = PearsonChannelsTheme {
    ChannelContentLoadingFailed(state = ChannelContentScreenState.LoadingChannelContentFailedState(Throwable(""))) { }
}

@Composable
fun ChannelContentBasicScreenStatesLoadingPreview() = PearsonChannelsTheme {
    ChannelContentLoading()
}

/**
 * Sets isScrollingUp to true when the first visible index drops, or when the index stays the same
 * and its offset drops. Going from index 3 at offset 50 to index 3 at offset 20 gives true. Going
 * from index 3 to index 4 at offset 0 gives false. When nothing moves, the value is never written.
 */
@Composable
fun ScrollListener(
    listState: LazyListState,
    isScrollingUp: MutableState<Boolean>
) {
    // These keep the last seen position across recompositions. They are re-seeded whenever
    // listState changes, because the LaunchedEffect restarts with the new key.
    var previousIndex by remember {
        mutableStateOf(0)
    }
    var previousScrollOffset by remember {
        mutableStateOf(0)
    }

    LaunchedEffect(listState) {
        // The first emission is the position at launch, so it is dropped and isScrollingUp keeps
        // its given value until the list actually moves. Later positions are compared with the
        // last collected one, which starts at the position at launch.
        previousIndex = listState.firstVisibleItemIndex
        previousScrollOffset = listState.firstVisibleItemScrollOffset
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .drop(1)
            .collect { (currentIndex, currentScrollOffset) ->
                isScrollingUp.value = currentIndex < previousIndex
                        || (currentIndex <= previousIndex && currentScrollOffset < previousScrollOffset)

                // Comparing each position only with the one just before it means the direction
                // reflects the latest change, not the total movement since launch.
                previousIndex = currentIndex
                previousScrollOffset = currentScrollOffset
            }
    }
}


/**
 * Previews the empty-assets item alone, so its height comes from the screen height minus its top
 * in the preview window.
 */
@Composable
fun AssetsEmptyItemPreview() = PearsonChannelsTheme {
    GenerateAssetsEmptyItem()
}
