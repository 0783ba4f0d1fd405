/*
 * Renders the answer side of a simple-question practice card: an optional block of question text,
 * a verified-solution banner, a "video solution" heading, and a video player.
 * SimpleQuestionCardAnswerNew checks that a solution id exists and builds a container modifier
 * whose minimum height only ratchets upward. It then hands off to the phone or the tablet player
 * composable, chosen by screen compactness. Both player composables pull a video asset out of the
 * solution state, get a player from the actions object, and render it through
 * actions.getPlayerView. In embedded mode they size the player from a width they measure
 * themselves, so the first frame uses width zero and a later layout pass corrects it. In
 * full-screen mode all headings are skipped and the player fills the available space.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.isLandscape
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.ChannelPracticeAssetPracticeCardActions
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.PracticeContentLocation
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivityViewsSettings
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

/**
 * The caller's modifier is reused for the container, the banner Row and the heading Text, so
 * anything the caller sets on it is applied to each of these.
 */
@Composable
internal fun SimpleQuestionCardAnswerNew(
    modifier: Modifier = Modifier,
    state: PracticeCardState.SimpleQuestionPracticeCardState,
    actions: ChannelPracticeAssetPracticeCardActions,
    location: PracticeContentLocation,
    isFullScreen: Boolean
) {

    // If practiceParams, question or solutionIds is null, or the list is empty, the function
    // returns before emitting anything; the id itself is not read further below.
    val solutionId = state.practiceParams?.question?.solutionIds?.firstOrNull() ?: return

    // This flag decides between SQVideoAnswer and SQVideoAnswerTablet further down.
    val isCompactScreen = LocalContext.current.isCompactScreen()
    val density = LocalDensity.current
    // The minimum height is remembered across recompositions and starts at 0.dp, so the first
    // layout has no lower bound.
    var minCardHeightDp by remember {
        mutableStateOf(0.dp)
    }

    // This is a var because the practice-asset-screen branch below may append a clip to it.
    var containerModifier = if (isFullScreen) {
        modifier.fillMaxSize()
    } else {
        modifier
            .heightIn(min = minCardHeightDp)
            .padding(bottom = 16.dp)
            .onGloballyPositioned { coordinates ->
                with(density) {
                    // For example, a 300px layout at density 2 gives 150.dp, which becomes the
                    // minimum. A later layout of 120.dp is then lifted back to 150.dp by heightIn.
                    val boxHeight = coordinates.size.height.toDp()
                    // The card only grows, so its height stays stable between layouts.
                    if (boxHeight > minCardHeightDp) minCardHeightDp = boxHeight
                }
            }
    }

    // The clip is appended after the bottom padding, so the rounded corners apply to the area
    // inside that 16.dp gap.
    if (location is PracticeContentLocation.AtPracticeAssetScreen) {
        containerModifier = containerModifier
            .clip(RoundedCornerShape(Padding.dp8))
    }


    // On the practice asset screen, show the question content above the solution.
    if (!isFullScreen) {
        if (location is PracticeContentLocation.AtPracticeAssetScreen) {

            // Falls back to practiceParams.content when the question has no rich text. The early
            // return above already ruled out a null practiceParams or question.
            SpannableHtmlContent(
                modifier = Modifier
                    .padding(Padding.dp16),
                rText = state.practiceParams.question.params.richText
                    ?: state.practiceParams.content,
                textColor = pearsonChannelsColors.onPrimary,
                linkTextColor = pearsonChannelsColors.onPrimary,
                null,
                contentOptions = SpannableHtmlContentOptions(
                    trimSpaces = true
                )
            )
        }
    }

    // If its simple questions asset, show verified solution.
    if (!isFullScreen) {
        // This Row is emitted whenever the card is not full screen. For other asset types it stays
        // empty but still takes its 16.dp bottom padding.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (state.practiceAsset?.type == ChannelAssetType.SIMPLE_QUESTIONS) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_verified),
                    contentDescription = null,
                    tint = pearsonChannelsColors.practiceCorrectAnswerIconTint
                )
                Text(
                    text = stringResource(
                        id = R.string.practice_learn_section_verified_solution_text
                    ),
                    modifier = Modifier
                        .padding(
                            start = 16.dp,
                            top = 4.dp
                        ),
                    color = pearsonChannelsColors.brandBoldOnBackground,
                    fontWeight = FontWeight.Thin,
                    style = MaterialTheme.typography.h4.copy(lineHeight = 28.sp),
                )
            }
        }
    }

    // The heading and the player box are centred horizontally within this column.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        if (!isFullScreen) {
            Text(
                text = stringResource(id = R.string.video_solution),
                modifier = modifier.padding(bottom = Padding.dp16),
                style = pearsonchannelsTypography.subtitle1.copy(fontWeight = FontWeight.SemiBold)
            )
        }

        // Wrapping the player in this Box applies the ratcheting minimum height and any clip. It
        // also supplies the BoxScope that SQVideoAnswerTablet needs.
        Box(modifier = containerModifier) {
            if (isCompactScreen) {
                SQVideoAnswer(
                    state = state,
                    isFullScreen = isFullScreen,
                    actions = actions,
                    density
                )
            } else {
                SQVideoAnswerTablet(
                    state = state,
                    isFullScreen = isFullScreen,
                    actions = actions,
                    density
                )
            }
        }
    }
}

/**
 * Phone layout: the player fills the screen in full-screen mode; otherwise it takes the full width
 * and a height derived from that width.
 */
@Composable
internal fun SQVideoAnswer(
    state: PracticeCardState.SimpleQuestionPracticeCardState,
    isFullScreen: Boolean,
    actions: ChannelPracticeAssetPracticeCardActions,
    density: Density
) {
    val solutionState = state.solutionState
    // A solution state that is not Video leaves player null, and that null is still passed to
    // getPlayerView.
    val solution = solutionState as? PracticeSolutionState.Video
    val videoAsset = solution?.asset
    val player = videoAsset?.let {
        actions.getPlayer(it)
    }
    // The width is held in remembered state so that writing it from the layout callback triggers a
    // recomposition with the new height.
    val playerWidth = remember {
        mutableStateOf(0.dp)
    }

    val playerModifier = if (isFullScreen) {
        Modifier.fillMaxSize()
    } else {
        // On the first pass playerWidth is 0.dp, so the height comes from
        // calculatePracticeAssetScreenVideoAssetHeight(0f). Once the measured width is stored, the
        // height is recomputed from the real width in dp as a Float.
        Modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates ->
                density.run {
                    val width = coordinates.size.width.toDp()
                    playerWidth.value = width
                }
            }
            .height(
                ChannelContentActivityViewsSettings.calculatePracticeAssetScreenVideoAssetHeight(
                    playerWidth.value.value
                ).dp
            )
    }
    // The black background comes after the size modifiers, so it covers exactly the player's
    // measured bounds.
    actions.getPlayerView(
        player,
        playerModifier.background(Color.Black)
    )
}

/**
 * Tablet layout: the BoxScope receiver makes Modifier.align available for the landscape branch.
 */
@Composable
internal fun BoxScope.SQVideoAnswerTablet(
    state: PracticeCardState.SimpleQuestionPracticeCardState,
    isFullScreen: Boolean,
    actions: ChannelPracticeAssetPracticeCardActions,
    density: Density
) {
    val isLandscape = isLandscape(LocalConfiguration.current)
    val solutionState = state.solutionState
    val solution = solutionState as? PracticeSolutionState.Video
    val videoAsset = solution?.asset
    val player = videoAsset?.let {
        actions.getPlayer(it)
    }
    val playerWidth = remember {
        mutableStateOf(0.dp)
    }
    // The branches are checked in order, so full screen wins over landscape, and portrait falls
    // through to the width-driven sizing used on phones.
    val playerModifier = when {
        isFullScreen -> {
            Modifier.fillMaxSize()
        }

        // Landscape uses a fixed size: 280.dp tall at a 1.75 aspect ratio gives a width of 280 ×
        // 1.75 = 490.dp.
        isLandscape -> {
            Modifier
                .height(280.dp)
                .aspectRatio(1.75f)
                .align(Alignment.Center)
        }

        else -> {
            // Portrait measures its own width and derives the height the same way as
            // SQVideoAnswer, so the first frame is again sized from 0f.
            Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    density.run {
                        val width = coordinates.size.width.toDp()
                        playerWidth.value = width
                    }
                }
                .height(
                    ChannelContentActivityViewsSettings.calculatePracticeAssetScreenVideoAssetHeight(
                        playerWidth.value.value
                    ).dp
                )
        }
    }
    // A full-width black column sits behind the player, so the space beside a narrower landscape
    // player shows black.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        actions.getPlayerView(
            player,
            playerModifier
        )
    }
}
