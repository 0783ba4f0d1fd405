/*
 * Draws the answer card for a simple-question practice item: optional question HTML, a
 * verified-solution header, a video player, a footer with disclaimer and view count, and a row of
 * voting, comments and completion buttons. SimpleQuestionCardAnswer chooses what to show from
 * isFullScreen, location and screen size. It hands the player to the compact or the tablet
 * variant, and both ask the actions object for a player and its view. Player and card sizes come
 * from remembered state written by onSizeChanged, so a first layout pass measures and a later
 * recomposition applies the measured size. User events only leave through callbacks on
 * ChannelPracticeAssetPracticeCardActions.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.common.ui.isLandscape
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedIconButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetVotingBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.strings.pluralsResource
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.asset.common.compose.BottomButtonsContainer
import com.melvivik.sdk.channels.main.features.asset.common.compose.CompleteButton
import com.melvivik.sdk.channels.main.features.asset.common.compose.ResetButton
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.ChannelPracticeAssetPracticeCardActions
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.PracticeContentLocation
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivityViewsSettings
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen
import com.melvivik.sdk.channels.main.R

/**
 * Player layout for compact screens. In full screen the player fills the available space.
 * Otherwise it takes full width and gets a height computed from that width. The caller's modifier
 * is applied to the inner Column and is also the base of playerModifier, so anything the caller
 * passes acts on both.
 */
@Composable
private fun SimpleQuestionAnswer(
    modifier: Modifier = Modifier,
    videoAsset: ChannelAsset?,
    actions: ChannelPracticeAssetPracticeCardActions,
    isFullScreen: Boolean
) {
    val density = LocalDensity.current

    // Starts at 0.dp, so the first layout uses the height computed for width 0. Once onSizeChanged
    // stores the real width, the state change recomposes with the correct height.
    var playerWidth by remember {
        mutableStateOf(0.dp)
    }

    Column {
        // Null when there is no video asset, and getPlayerView is still called with that null
        // player.
        val player = videoAsset?.let {
            actions.getPlayer(it)
        }
        Column(
            modifier = modifier
        ) {
            val playerModifier = if (isFullScreen) {
                modifier.fillMaxSize()
            } else {
                modifier
                    .fillMaxWidth()
                    .onSizeChanged {
                        // The measured size is in pixels and is turned into dp with the current
                        // density, e.g. 1080 px at density 3 gives 360.dp.
                        playerWidth = with(density) {
                            it.width.toDp()
                        }
                    }
                    .height(ChannelContentActivityViewsSettings.calculatePracticeAssetScreenVideoAssetHeight(playerWidth.value).dp)
            }
            actions.getPlayerView(
                player,
                playerModifier.background(Color.Black)
            )
        }
    }
}

/**
 * Player layout for non-compact screens. Unlike the compact variant, every branch starts from a
 * fresh Modifier, and the black Column centres the player horizontally, which matters when the
 * landscape player is narrower than the screen.
 */
@Composable
internal fun SimpleQuestionAnswerTablet(
    modifier: Modifier = Modifier,
    videoAsset: ChannelAsset?,
    actions: ChannelPracticeAssetPracticeCardActions,
    isFullScreen: Boolean
) {
    val density = LocalDensity.current
    var playerWidth by remember {
        mutableStateOf(0.dp)
    }

    // Reads LocalConfiguration, so a rotation recomposes this function and picks a different
    // branch below.
    val isLandscape = isLandscape(LocalConfiguration.current)

    val player = videoAsset?.let {
        actions.getPlayer(it)
    }
    // Branch order matters: full screen is tested first, so it wins over landscape.
    val playerModifier = when {
        isFullScreen -> Modifier.fillMaxSize()
        // Fixed height with a width-to-height ratio of 1.75, e.g. 280.dp high gives a player
        // 490.dp wide.
        isLandscape -> Modifier
            .height(280.dp)
            .aspectRatio(1.75f)
        else -> Modifier
            .fillMaxWidth()
            .onSizeChanged { size ->
                playerWidth = with(density) { size.width.toDp() }
            }
            .height(
                ChannelContentActivityViewsSettings.calculatePracticeAssetScreenVideoAssetHeight(
                    playerWidth.value
                ).dp
            )
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Black),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        actions.getPlayerView(player, playerModifier.background(Color.Black))
    }
}

@Composable
internal fun SimpleQuestionCardAnswer(
    modifier: Modifier = Modifier,
    state: PracticeCardState.SimpleQuestionPracticeCardState,
    actions: ChannelPracticeAssetPracticeCardActions,
    location: PracticeContentLocation,
    isFullScreen: Boolean,
    viewsCount: Int?,
    assetRank: Int?,
    userRank: Int?,
    commentsCount: Int?,
    completed: Boolean?
) {
    // Nothing is shown for a question without a solution
    state.practiceParams?.question?.solutionIds?.firstOrNull() ?: return

    // Decides between the compact and the tablet player layout further down.
    val isCompactScreen = LocalContext.current.isCompactScreen()
    val density = LocalDensity.current
    // Remembered across recompositions and fed back into heightIn, so the largest height seen so
    // far becomes the card's minimum.
    var minCardHeightDp by remember {
        mutableStateOf(0.dp)
    }

    // A var so that rounded clipping can be appended below when the card is on the practice asset
    // screen.
    var containerModifier = if (isFullScreen) {
        modifier.fillMaxSize()
    } else {
        modifier
            .heightIn(min = minCardHeightDp)
            .padding(bottom = 16.dp)
            .onSizeChanged {
                val height = with(density) {
                    it.height.toDp()
                }
                // The card only grows, so its height stays stable between layouts
                if (height > minCardHeightDp) {
                    // Example: the card first measures 300.dp and later content measures 250.dp;
                    // minCardHeightDp stays 300.dp and heightIn keeps the card at 300.dp.
                    minCardHeightDp = height
                }
            }
    }
    // Only on the practice asset screen is the container clipped to rounded corners and the
    // question text and footer shown.
    val isAtPracticeAssetScreen = location is PracticeContentLocation.AtPracticeAssetScreen
    if (isAtPracticeAssetScreen) {
        containerModifier = containerModifier.clip(RoundedCornerShape(Padding.dp8))
    }

    if (!isFullScreen && isAtPracticeAssetScreen) {
        // The text source falls back from the question's rich text, to the practice content, to an
        // empty string when both are null.
        SpannableHtmlContent(
            Modifier.padding(Padding.dp16),
            state.practiceParams?.question?.params?.richText ?: state.practiceParams?.content ?: "",
            pearsonChannelsColors.onPrimary,
            pearsonChannelsColors.onPrimary,
            null,
            contentOptions = SpannableHtmlContentOptions(true)
        )
    }

    if (!isFullScreen) {
        // Outside full screen this row and its bottom padding are always laid out, even when the
        // condition below leaves it empty.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically) {

            // The verified badge appears only for SIMPLE_QUESTIONS assets that list at least one
            // reference textbook; a null list counts as empty.
            if (state.practiceAsset?.type == ChannelAssetType.SIMPLE_QUESTIONS && !state.practiceAsset?.refTextbooks.isNullOrEmpty()) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_verified),
                    contentDescription = null,
                    tint = pearsonChannelsColors.practiceCorrectAnswerIconTint
                )
                Text(
                    text = stringResource(id = R.string.practice_learn_section_verified_solution_text),
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                    color = pearsonChannelsColors.brandBoldOnBackground,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h4.copy(lineHeight = 28.sp)
                )
            }
        }
    }

    Column {
        // The Box carries containerModifier, so the minimum height, bottom padding and clipping
        // act on the player area.
        Box(
            modifier = containerModifier
        ) {
            if (isCompactScreen) {
                SimpleQuestionAnswer(
                    modifier = Modifier.fillMaxWidth(),
                    videoAsset = (state.solutionState as? PracticeSolutionState.Video)?.asset,
                    actions = actions,
                    isFullScreen = isFullScreen
                )
            } else {
                SimpleQuestionAnswerTablet(
                    modifier = Modifier.fillMaxWidth(),
                    videoAsset = (state.solutionState as? PracticeSolutionState.Video)?.asset,
                    actions = actions,
                    isFullScreen = isFullScreen
                )
            }
        }
    }

    if (!isFullScreen) {
        Column {
            if (isAtPracticeAssetScreen) {
                // The textbook disclaimer depends on isTextBookQuestion from the state, not on the
                // asset type check used for the badge above.
                SimpleQuestionCardFooter(
                    viewsCount = viewsCount,
                    showDisclaimer = state.isTextBookQuestion
                )
            }

            // Each entry is a composable lambda; they are rendered by BottomButtonsContainer in
            // list order: voting, comments, completion.
            val bottomViews = listOf<@Composable () -> Unit>(
                {
                    ChannelAssetVotingBlock(
                        modifier = Modifier.wrapContentSize(),
                        assetRank = assetRank,
                        userRank = userRank,
                        onUpvoteClick = actions.onUpvoteClick,
                        onDownvoteClick = actions.onDownvoteClick
                    )
                },
                {
                    ChannelsOutlinedIconButton(
                        onClick = actions.onCommentsClick,
                        modifier = Modifier.wrapContentSize(),
                        icon = painterResource(id = R.drawable.ic_comments_count),
                        text = stringResource(
                            id = R.string.asset_completion_button_comments_text,
                            commentsCount ?: 0
                        )
                    )
                },
                {
                    // Practice channels show a reset button, other channel types a complete
                    // button. Both send the asset id to onCompletionButtonClick, nothing is sent
                    // when the id is null, and a null completed flag counts as not completed.
                    if (state.activeChannelType == ChannelType.PRACTICE) {
                        ResetButton(
                            isCompleted = completed == true
                        ) {
                            state.practiceAsset?.id?.let { id ->
                                actions.onCompletionButtonClick.invoke(id)
                            }
                        }
                    } else {
                        CompleteButton(
                            isCompleted = completed == true
                        ) {
                            state.practiceAsset?.id?.let { id ->
                                actions.onCompletionButtonClick.invoke(id)
                            }
                        }
                    }
                }
            )
            // The list is spread into the vararg parameter.
            BottomButtonsContainer(
                modifier = Modifier.padding(top = Padding.dp16),
                views = *bottomViews.toTypedArray()
            )
        }
    }
}

/**
 * Tablet preview in full screen, so the question text, header, footer and buttons are all skipped.
 * With PracticeSolutionState.None no video asset is passed to the player layout. All actions are
 * empty lambdas.
 */
@Composable
@Preview(showSystemUi = true, device = Devices.TABLET)
private fun SimpleQuestionCardAnswerPreview() {
    Box {
        SimpleQuestionCardAnswer(
            modifier = Modifier.height(200.dp),
            state = PracticeCardState.SimpleQuestionPracticeCardState(
                ChannelAssetsPreviewMockData.practiceSQAssetMockData,
                PracticeSolutionState.None,
                ChannelType.EXPLORE,
                false
            ),
            actions = ChannelPracticeAssetPracticeCardActions(
                {
                },
                {
                },
                { _, _ ->
                },
                {
                    null
                },
                { _, _ ->
                },
                {
                },
                {
                },
                {
                },
                {
                },
                {
                }
            ),
            isFullScreen = true,
            location = PracticeContentLocation.AtPracticeAssetScreen,
            viewsCount = 15,
            assetRank = 14,
            userRank = 10,
            commentsCount = 1,
            completed = false
        )
    }
}

/**
 * Footer under the player: an optional textbook disclaimer row, a spacer, then the view count when
 * it is positive.
 */
@Composable
private fun SimpleQuestionCardFooter(
    viewsCount: Int? = null,
    showDisclaimer: Boolean = false
) {
    Column(
        modifier = Modifier
            .padding(start = Padding.dp16)
    ) {
        if (showDisclaimer) {
            Row(
                modifier = Modifier
                    .padding(top = Padding.dp24),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_textbook_disclaimer),
                    contentDescription = stringResource(id = R.string.simple_question_textbook_disclaimer),
                    tint = pearsonChannelsColors.brandTertiaryTextLight
                )
                // Horizontal padding of 6.dp on each side leaves a 12.dp gap between icon and
                // text.
                Spacer(modifier = Modifier.padding(horizontal = Padding.dp6))
                Text(
                    text = stringResource(id = R.string.simple_question_textbook_disclaimer),
                    color = pearsonChannelsColors.disclaimerTextColor,
                    letterSpacing = 0.24.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.caption.copy(fontSize = 14.sp)
                )
            }
        }

        // Vertical padding of 8.dp on both sides gives a 16.dp gap, shown even when the disclaimer
        // and the count are both absent.
        Spacer(
            modifier = Modifier
                .padding(vertical = Padding.dp8)
        )

        // A null, zero or negative count hides the line.
        viewsCount?.let { count ->
            if (count > 0) {
                Text(
                    text = pluralsResource(R.plurals.channel_assets_views_count_text, count, count),
                    modifier = Modifier.padding(start = Padding.dp8),
                    color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                    letterSpacing = 0.24.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.caption
                )
            }
        }
    }
}
