/*
 * Renders a table-of-contents drawer as a lazy list of chapters, each followed by its topics,
 * under a header whose title depends on the root item's channel type. TocDrawer holds the key of
 * the one expanded chapter and drives scrolling. chapterSection turns each chapter into one header
 * item plus one slot per topic. TocTopLevelItem and TocTopicItem build titles that carry remaining
 * time and a problem count until something is answered; after that, TocItemProgress shows a
 * progress bar with that text beside it. Topic clicks go out through onTocItemClick and then close
 * the drawer, while chapter clicks only toggle expansion.
 */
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
import android.annotation.SuppressLint
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.CompletionData
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.extensions.countPercent
import com.melvivik.sdk.channels.main.features.channel.content.compose.CompletionProgressBar

/**
 * Stateless singleton implementation of TocDrawerProvider; all drawer state is Compose state
 * created inside TocDrawer, so it lives and resets with the composition.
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
        // Either half of the pair may be null: the index is used only for scrolling, and the item
        // only for choosing the expanded chapter and the highlight.
        val (focusedItem, focusedTopicIndex) = focusedTopic

        // Recomputed whenever the drawer opens or closes: expands the focused item's chapter,
        // or else the first chapter that contains practice problems
        var expandedTopLevelItemKey by remember(isDrawerOpened) {
            // When nothing is focused and no chapter has a child with a problemAmount, the key is
            // null and every chapter starts collapsed. A key set by a chapter click is dropped the
            // next time isDrawerOpened changes value.
            mutableStateOf(
                focusedItem?.key?.let { TocItem.getParentKey(it) }
                    ?: root?.child?.firstOrNull {
                        it.child?.any { child -> child.problemAmount != null } ?: false
                    }?.key
            )
        }
        // The initial index is read only when the state is first created, so later focus changes
        // reach the list through the two effects below, not through this argument.
        val lazyListState = rememberLazyListState(
            initialFirstVisibleItemIndex = focusedTopicIndex ?: 0,
        )

        // Restarts every time isDrawerOpened flips, on closing as well as opening, and animates to
        // the focused index when there is one; a null index leaves the scroll position unchanged.
        LaunchedEffect(isDrawerOpened) {
            focusedTopicIndex?.let { index ->
                lazyListState.animateScrollToItem(index)
            }
        }

        // Runs on first composition and afterwards only when the key's value really changes, so
        // reopening on the same chapter does not restart it. It jumps without animation to the
        // index TocItem.getFocusedTocItemIndex reports, and does nothing while the drawer is
        // closed or the index is null.
        LaunchedEffect(expandedTopLevelItemKey) {
            if (isDrawerOpened) {
                expandedTopLevelItemKey?.let {
                    TocItem.getFocusedTocItemIndex(root, it)?.let { index ->
                        lazyListState.scrollToItem(index)
                    }
                }
            }
        }

        // GUIDED and PRACTICE get their own titles; any other type, and a null root, fall back to
        // the explore title.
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
            // Title and close button share one Box and are aligned to opposite ends; the top
            // padding is the sum of two padding constants.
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
                    style = pearsonchannelsTypography.subtitle1.copy(
                        fontWeight = FontWeight.Bold,
                        lineHeight = 16.sp
                    ),
                )
                // The button only calls closeDrawer; the expansion state resets through the
                // remember key once the caller flips isDrawerOpened.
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

            // A null root, or a root without children, leaves the list empty under the header.
            LazyColumn(state = lazyListState) {
                root?.child?.forEach { child ->
                    val isExpanded = expandedTopLevelItemKey == child.key
                    // Clicking the expanded chapter sets the key to null, collapsing it; clicking
                    // another chapter replaces the key, so at most one chapter is expanded at a
                    // time. A topic click is handed to onTocItemClick first and then the drawer is
                    // closed. isLearn is true only for GUIDED roots.
                    chapterSection(
                        ChapterSectionData(
                            tocItem = child,
                            children = child.child ?: emptyList(),
                            selectedTopic = focusedItem
                        ),
                        isExpanded = isExpanded,
                        isLearn = root.channelType == ChannelType.GUIDED,
                        onChapterSectionClick = {
                            expandedTopLevelItemKey =
                                if (expandedTopLevelItemKey == child.key) null else child.key
                        },
                        onTopicSectionClick = {
                            onTocItemClick(it)
                            closeDrawer()
                        },
                        onDownloadWorksheetClick = downloadWorksheetClick
                    )
                }
            }
        }
    }
}


/**
 * Clickable row of a download label and a 16dp icon tinted with the same fixed color; the 30dp
 * minimum height keeps the tap area from shrinking to the text's 20sp line height.
 */
@Composable
fun WorksheetText(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .defaultMinSize(minHeight = 30.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.toc_download_worksheet),
            color = Color(0xFFB79BFF),
            style = MaterialTheme.typography.body1.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.24.sp,
                lineHeight = 20.sp,
            )
        )
        Spacer(modifier = Modifier.width(8.dp))
        Icon(
            painter = painterResource(id = R.drawable.ic_download_16),
            null,
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFB79BFF)
        )
    }
}

/**
 * Renders one chapter header: the title with inline details, an optional worksheet link, optional
 * progress, and a chevron. Both the whole row and the chevron button call onExpandableItemClick.
 */
@SuppressLint("UnusedTransitionTargetStateParameter")
@Composable
private fun TocTopLevelItem(
    modifier: Modifier = Modifier,
    item: TocItem,
    isItemExpanded: Boolean,
    onExpandableItemClick: () -> Unit,
    onDownloadWorksheetClick: (String, String, String) -> Unit,
    isSelectedChapter: Boolean,
    isLearn: Boolean
) {
    // the transition starts already heading to the opposite state of the initial expansion
    val transition = updateTransition(
        transitionState = remember {
            MutableTransitionState(isItemExpanded).apply { targetState = !isItemExpanded }
        },
        label = "transition"
    )
    // The target lambda reads isItemExpanded directly, so the angle follows the parameter: 0
    // degrees when expanded, 180 when collapsed, animated over a 400ms tween.
    val arrowRotationDegree by transition.animateFloat(
        transitionSpec = { tween(durationMillis = 400) },
        label = "rotationDegreeTransition"
    ) {
        if (isItemExpanded) 0f else 180f
    }

    // Percent of correct answers against assets via countPercent, or 0 without progress data; it
    // is used only to choose the title's vertical padding.
    val completionProgressValue = item.completionProgress
        ?.let { it.correct.countPercent(it.assets) }
        ?: 0

    // Answered means correct plus incorrect; it is also zero when there is no progress data, which
    // lets the title show its inline details.
    val completionAnsweredCount = item.completionProgress
        ?.let { it.correct + it.incorrect }
        ?: 0

    // True only when problemAmount and completionProgress are both non-null and either assets and
    // answers are both zero or the answered count differs from assets. With assets 50, correct 5
    // and incorrect 5, 10 differs from 50, so it is true; with 50 of 50 answered it is false.
    // Without progress data, null compared with true gives false.
    val hasProblemAmount = item.problemAmount != null &&
            item.completionProgress?.let {
                (it.assets == 0 && completionAnsweredCount == 0) || completionAnsweredCount != it.assets
            } == true
    val problemsCountStr =
        if (hasProblemAmount) "(${item.problemAmount})" else null

    // Before any answer, remaining time and the problem count are each appended after two spaces
    // in a smaller secondary style. The when has a single branch, so once anything is answered the
    // title stands alone and those details move to TocItemProgress.
    val textWithProblemAmount = buildAnnotatedString {
        append(item.title)
        when {
            completionAnsweredCount == 0 -> {
                item.remainingTime?.text?.let {
                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Normal,
                            fontSize = 14.sp,
                            color = pearsonChannelsColors.courseTitleOnBackgroundSecondary
                        ),
                        {
                            append("  $it")
                        }
                    )
                }

                problemsCountStr?.let { problemCount ->
                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Normal,
                            fontSize = 14.sp,
                            color = pearsonChannelsColors.courseTitleOnBackgroundSecondary
                        ),
                        {
                            append("  $problemCount")
                        }
                    )
                }
            }
        }
    }

    // IntrinsicSize.Max gives the row a bounded height equal to its tallest child, which the
    // selection Divider's fillMaxHeight needs. clickable comes before padding, so the padded area
    // is tappable too.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Max)
            .background(color = Color.Unspecified)
            .clickable { onExpandableItemClick() }
            .padding(horizontal = Padding.dp16, vertical = Padding.dp12),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A chapter is selected when its children contain the focused topic; it gets a 4dp rounded
        // bar at the start, and its text column is indented to clear it.
        if (isSelectedChapter) {
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(4.dp)
                    .clip(RoundedCornerShape(16.dp)),
                color = pearsonChannelsColors.practiceCorrectAnswerIconTint
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = if (isSelectedChapter) Padding.dp16 else Padding.dp0
                )
        ) {
            // Extra vertical padding applies only while the correct percent is 0.
            Text(
                text = textWithProblemAmount,
                modifier = Modifier.padding(
                    vertical = if (completionProgressValue == 0) Padding.dp6
                    else Padding.dp0
                ),
                color = pearsonChannelsColors.brandBoldOnBackground,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.h4,
            )

            // The link appears only when hasWorksheet is true, and null counts as no worksheet.
            // The callback receives the title, the root TOC id from TocItem's getRootTocId, and
            // chapterId, in that order.
            if (item.hasWorksheet == true) {
                WorksheetText(
                    onClick = {
                        onDownloadWorksheetClick(
                            item.title,
                            with(TocItem) { item.getRootTocId() },
                            item.chapterId
                        )
                    }
                )
            }

            // The progress text prefers remaining time and falls back to the problem count string,
            // which is null whenever hasProblemAmount is false.
            item.completionProgress?.let { progress ->
                TocItemProgress(
                    completionData = progress,
                    text = item.remainingTime?.text ?: problemsCountStr,
                )
            }
        }

        // The rotation is applied to the button, so the chevron turns with the transition; a click
        // triggers the same toggle as the row.
        IconButton(
            onClick = onExpandableItemClick,
            modifier = Modifier.rotate(arrowRotationDegree)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron),
                contentDescription = null
            )
        }

        // Trailing spacer whose only size is its end padding, keeping the chevron off the row's
        // edge.
        Spacer(
            modifier = Modifier
                .padding(end = Padding.dp4)
        )
    }
}

/**
 * Renders one topic row. Selection compares keys with selectedTocItem, while the chapter row uses
 * list containment; a null selection selects nothing.
 */
@Composable
private fun TocTopicItem(
    topic: TocItem,
    selectedTocItem: TocItem?,
    onTocItemClick: (TocItem) -> Unit
) {
    val tocItemBorderColor = pearsonChannelsColors.tocItemBorderColor

    val isItemSelected = topic.key == selectedTocItem?.key

    // Selected topics get a 1dp outline in the bold brand color; others get the unchanged
    // Modifier.
    val selectedBorderModifier = if (isItemSelected) {
        Modifier.border(
            width = 1.dp,
            color = pearsonChannelsColors.brandBoldOnBackground
        )
    } else {
        Modifier
    }

    val completionProgressValue = topic.completionProgress
        ?.let { it.correct.countPercent(it.assets) }
        ?: 0

    val completionAnsweredCount = topic.completionProgress
        ?.let { it.correct + it.incorrect }
        ?: 0

    // Same rule as the chapter row: the count is shown only while progress data exists and the
    // answered count differs from assets, or both are zero.
    val hasProblemAmount = topic.problemAmount != null &&
            topic.completionProgress?.let {
                (it.assets == 0 && completionAnsweredCount == 0) || completionAnsweredCount != it.assets
            } == true

    val problemsCountStr =
        if (hasProblemAmount) "(${topic.problemAmount})" else null

    // As in the chapter row, the inline suffixes appear only before any answer is given.
    val textWithProblemAmount = buildAnnotatedString {
        append(topic.title)
        when {
            completionAnsweredCount == 0 -> {
                topic.remainingTime?.text?.let {
                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Normal,
                            fontSize = 14.sp,
                            color = pearsonChannelsColors.courseTitleOnBackgroundSecondary
                        ),
                        {
                            append("  $it")
                        }
                    )
                }

                problemsCountStr?.let { problemCount ->
                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Normal,
                            fontSize = 14.sp,
                            color = pearsonChannelsColors.courseTitleOnBackgroundSecondary
                        ),
                        {
                            append("  $problemCount")
                        }
                    )
                }
            }
        }
    }

    // Order matters: clickable comes first, so the ripple and the tap cover the border and
    // background. The background is drawn before topBorder, so the line lies on top of the fill.
    // The padding is last, so it insets only the content. The interaction source is remembered per
    // row so ripple state survives recomposition.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true, color = pearsonChannelsColors.tocItemRippleColor),
                onClick = { onTocItemClick(topic) }
            )
            .then(selectedBorderModifier)
            .height(IntrinsicSize.Max)
            .background(
                color = if (isItemSelected) pearsonChannelsColors.tocSelectedBackgroundColor
                else pearsonChannelsColors.tocTopicUnselectedBackgroundColor
            )
            .topBorder(color = tocItemBorderColor, strokeWidth = 1.dp)
            .padding(vertical = Padding.dp8)
    ) {
        // The selection bar is inset 16dp from the start and 4dp vertically, filling the rest of
        // the row's intrinsic height.
        if (isItemSelected) {
            Divider(
                modifier = Modifier
                    .padding(start = Padding.dp16)
                    .padding(vertical = Padding.dp4)
                    .fillMaxHeight()
                    .width(4.dp)
                    .clip(RoundedCornerShape(16.dp)),
                color = pearsonChannelsColors.practiceCorrectAnswerIconTint
            )
        }

        // If each Padding constant equals the dp in its name, a selected row indents by 16 + 4
        // (bar) + 16 = 36 and an unselected row by 32 + 4 = 36, so topic titles line up either
        // way.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = when {
                        isItemSelected -> Padding.dp16
                        else -> Padding.dp32 + Padding.dp4
                    }
                )
        ) {
            // 8dp vertical padding applies while the correct percent is 0, and none once any
            // answer counts as correct.
            Text(
                text = textWithProblemAmount,
                modifier = Modifier.padding(
                    vertical = when (completionProgressValue) {
                        0 -> Padding.dp8
                        else -> Padding.dp0
                    }
                ),
                color = pearsonChannelsColors.brandBoldOnBackground,
                fontSize = 18.sp,
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Normal),
            )

            topic.completionProgress?.let {
                TocItemProgress(
                    completionData = it,
                    text = topic.remainingTime?.text ?: problemsCountStr,
                )
            }
        }
    }
}

/**
 * Adds one lazy item for the chapter header and one per topic. Topic slots are emitted even when
 * the chapter is collapsed and then render nothing, so the item count and each item's position
 * stay the same whatever is expanded.
 */
internal fun LazyListScope.chapterSection(
    sectionData: ChapterSectionData,
    isExpanded: Boolean,
    isLearn: Boolean,
    onChapterSectionClick: () -> Unit,
    onTopicSectionClick: (TocItem) -> Unit,
    onDownloadWorksheetClick: (String, String, String) -> Unit
) {
    // The header is keyed by the chapter key. It counts as the selected chapter when its children
    // list contains the selected topic by equality; a null selection matches nothing.
    item(key = sectionData.tocItem.key) {
        TocTopLevelItem(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    when {
                        isExpanded -> pearsonChannelsColors.tocSelectedBackgroundColor
                        else -> pearsonChannelsColors.tocChapterUnselectedColor
                    }
                )
                .topBorder(color = pearsonChannelsColors.tocItemBorderColor, strokeWidth = 1.dp),
            item = sectionData.tocItem,
            isItemExpanded = isExpanded,
            onExpandableItemClick = onChapterSectionClick,
            onDownloadWorksheetClick = onDownloadWorksheetClick,
            isSelectedChapter = sectionData.children.contains(sectionData.selectedTopic),
            isLearn = isLearn
        )
    }

    // Lazy keys must be unique, so each topic key is prefixed with its chapter key: topic "1" in
    // chapter "c1" becomes "c1_1", and equal topic keys in different chapters do not clash.
    itemsIndexed(
        items = sectionData.children,
        key = { _, topic -> "${sectionData.tocItem.key}_${topic.key}" }
    ) { _, item ->
        if (isExpanded) {
            TocTopicItem(
                topic = item,
                selectedTocItem = sectionData.selectedTopic,
                onTocItemClick = onTopicSectionClick,
            )
        }
    }
}

/**
 * Shows nothing until at least one answer exists. After that, a 96dp bar gets the correct and
 * incorrect percents of assets, both from countPercent. The text follows the bar unless it is null
 * or the correct percent is exactly 100.
 */
@Composable
private fun TocItemProgress(
    completionData: CompletionData,
    text: String?
) {
    if (completionData.incorrect != 0 || completionData.correct != 0) {
        val correctPercent = completionData.correct.countPercent(completionData.assets)
        val incorrectPercent = completionData.incorrect.countPercent(completionData.assets)

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            CompletionProgressBar(
                Modifier.width(96.dp),
                correctPercent,
                incorrectPercent,
            )

            Spacer(
                modifier = Modifier.width(Padding.dp4)
            )

            if (text != null && correctPercent != 100) {
                Text(
                    text = text,
                    style = PearsonchannelsTypography.subtitle1.copy(
                        color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
    }
}

/**
 * composed lets the modifier read LocalDensity and turn the stroke width into pixels. drawBehind
 * then draws a line across the full width at y = 0. The stroke is centered on that edge, so half
 * its width lies above the node's top bound.
 */
fun Modifier.topBorder(
    color: Color,
    strokeWidth: Dp
): Modifier = composed(
    factory = {
        val density = LocalDensity.current
        val strokeWidthPx = density.run { strokeWidth.toPx() }

        drawBehind {
            val width = size.width
            drawLine(
                color = color,
                start = Offset(x = 0f, y = 0f),
                end = Offset(x = width, y = 0f),
                strokeWidth = strokeWidthPx
            )
        }
    }
)

/**
 * Wrapped in the app theme so the theme colors resolve. With no focus, the only chapter starts
 * expanded through the problemAmount fallback. Topic 1 has 5 correct and 5 incorrect answers out
 * of 50 assets, so its title has no suffix and its progress row shows remaining time or, lacking
 * it, (20). Topic 2 has no progress data and no count. Topic 3 has problemAmount 3 but no
 * completionProgress, so no count appears.
 */
@Preview(showBackground = true)
@Composable
private fun TocChannelContentDrawerProviderTocDrawerPreview() {

    PearsonChannelsTheme {
        val chapter = TocItem(
            key = "c1",
            title = "Chapter 1",
            level = 1,
            child = listOf(
                TocItem(
                    key = "1",
                    title = "Topic activity title 1 ThomTopic activity title 1 ThomTopic activity title as",
                    level = 2,
                    problemAmount = 20,
                    completionProgress = CompletionData(incorrect = 5, correct = 5, assets = 50)
                ),
                TocItem(
                    key = "2",
                    title = "Topic activity title 1 ThomTopic activity title 1 ThomTopic activity title 1 ThomTopic",
                    level = 2,
                    problemAmount = null
                ),
                TocItem(
                    key = "3",
                    title = "Topic activity title 1 ThomTopic activity title 1 ThomTopic activity title 1 Thom",
                    level = 2,
                    problemAmount = 3
                )
            )
        )

        // A focus of null to null means no scroll target and no highlighted topic or chapter.
        TocChannelContentDrawerProvider.TocDrawer(
            modifier = Modifier,
            root = TocItem(key = "toc", title = "TOC", level = 0, child = listOf(chapter)),
            focusedTopic = null to null,
            onTocItemClick = {},
            isDrawerOpened = true,
            closeDrawer = {},
            downloadWorksheetClick = { _, _, _ -> },
        )
    }
}
