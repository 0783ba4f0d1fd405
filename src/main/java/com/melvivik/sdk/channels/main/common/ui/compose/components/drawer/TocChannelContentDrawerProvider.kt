package com.melvivik.sdk.channels.main.common.ui.compose.components.drawer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography

/**
 * Supplies the table-of-contents drawer, in which at most one top-level chapter is expanded at a
 * time.
 */
object TocChannelContentDrawerProvider : TocDrawerProvider {
    const val ANIM_DURATION_MS = 400

    @Composable
    override fun TocDrawer(
        modifier: Modifier,
        root: TocItem?,
        focusedTopic: Pair<TocItem?, Int?>,
        onTocItemClick: (TocItem) -> Unit,
        isDrawerOpened: Boolean,
        closeDrawer: () -> Unit,
        downloadWorksheetClick: (String, String, String) -> Unit
    ) {
        // The item to highlight, paired with the list index to scroll to; either half may be null.
        val (focusedItem, focusedTopicIndex) = focusedTopic

        // Recomputed whenever the drawer opens or closes: expands the focused item's chapter,
        // or else the first chapter that contains practice problems
        var expandedTopLevelItemKey by remember(isDrawerOpened) {
            mutableStateOf(
                focusedItem?.key?.let { TocItem.getParentKey(it) }
                    ?: root?.child?.firstOrNull {
                        // A chapter whose child list is null counts as having no practice
                        // problems.
                        it.child?.any { child -> child.problemAmount != null } ?: false
                    }?.key
            )
        }
        // The initial index applies only when the state is first created; later moves come from
        // the effects below.
        val lazyListState = rememberLazyListState(
            initialFirstVisibleItemIndex = focusedTopicIndex ?: 0,
        )

        // Runs on every open or close change, closing included; a null index leaves the scroll
        // position where it is.
        LaunchedEffect(isDrawerOpened) {
            focusedTopicIndex?.let { index ->
                lazyListState.animateScrollToItem(index)
            }
        }

        // Also runs on first composition, and jumps without animation to the expanded chapter, but
        // only while the drawer is open.
        LaunchedEffect(expandedTopLevelItemKey) {
            if (isDrawerOpened) {
                expandedTopLevelItemKey?.let {
                    TocItem.getFocusedTocItemIndex(root, it)?.let { index ->
                        lazyListState.scrollToItem(index)
                    }
                }
            }
        }

        // A null root or any other channel type falls back to the explore title.
        val title = when (root?.channelType) {
            ChannelType.GUIDED -> stringResource(id = R.string.toc_title_learn)
            ChannelType.PRACTICE -> stringResource(id = R.string.channel_asset_screen_practice_title)
            else -> stringResource(id = R.string.toc_title_explore)
        }

        Column(
            modifier = modifier
                .fillMaxSize()
                .background(color = pearsonChannelsColors.primary),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Top padding totals 40 + 24 = 64dp.
            Box(
                modifier = Modifier
                    .padding(
                        top = Padding.dp40 + Padding.dp24,
                        bottom = Padding.dp24
                    )
                    .fillMaxWidth()
                    .padding(horizontal = Padding.dp16),
                propagateMinConstraints = false
            ) {
                Text(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = title,
                    color = pearsonChannelsColors.brandTopicTitleColor,
                    style = pearsonchannelsTypography.h().copy(
                        fontWeight = FontWeight.Bold,
                        lineHeight = 16.sp
                    ),
                )
                IconButton(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    onClick = closeDrawer
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                        tint = pearsonChannelsColors.secondary
                    )
                }
            }

            // A null root or null child list renders an empty list.
            LazyColumn(state = lazyListState) {
                root?.child?.forEach { child ->
                    val isExpanded = expandedTopLevelItemKey == child.key
                    // Tapping the expanded chapter collapses it, leaving none open; tapping
                    // another replaces it. Selecting an item closes the drawer, and the new open
                    // state then recomputes the expanded key.
                    chapterSection(
                        this,
                        ChapterSectionData(
                            item = child,
                            childrenChapters = child.child ?: emptyList(),
                            focusedTopic = focusedItem
                        ),
                        isExpanded = isExpanded,
                        isLearnSection = root.channelType == ChannelType.GUIDED,
                        onChapterClick = {
                            expandedTopLevelItemKey =
                                if (expandedTopLevelItemKey == child.key) null else child.key
                        },
                        onTocItemClick = {
                            onTocItemClick(it)
                            closeDrawer()
                        },
                        downloadWorksheetClick = downloadWorksheetClick
                    )
                }
            }
        }
    }
}
