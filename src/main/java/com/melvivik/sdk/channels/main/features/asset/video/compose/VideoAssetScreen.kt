/*
 * Builds the video asset screen as one full-size column whose layout depends on `isFullScreen`.
 * The caller supplies the player as the `videoPlayerView` slot, and `playerModifier` sizes it from
 * the fullscreen flag, screen class, orientation and player type. Outside fullscreen, the column
 * also holds the navigation toolbar, the author header, the voting, comments and completion
 * buttons, and a scrolling related-assets list. Views, ranks, comments and completion come from
 * maps keyed by `state.data.id`, and every user action goes through `actions`.
 */
package com.melvivik.sdk.channels.main.features.asset.video.compose

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedIconButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetVotingBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.isLandscape
import com.melvivik.sdk.channels.main.features.asset.common.compose.AssetPositionInAssets
import com.melvivik.sdk.channels.main.features.asset.common.compose.AssetToolbarActions
import com.melvivik.sdk.channels.main.features.asset.common.compose.BottomButtonsContainer
import com.melvivik.sdk.channels.main.features.asset.common.compose.ChannelAssetScreenToolbar
import com.melvivik.sdk.channels.main.features.asset.common.compose.CompleteButton
import com.melvivik.sdk.channels.main.features.asset.common.compose.relatedAssetsComponent
import com.melvivik.sdk.channels.main.features.asset.video.external.ChannelVideoAssetScreenActions
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetScreenState
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.YoutubeVideoPlayer
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen
import imageloading.NetworkImage

/**
 * Draws a gray 245dp box with the asset thumbnail and a centered label. It is used only as the
 * `videoPlayerView` slot in `VideoAssetScreen_Preview`.
 */
@Composable
private fun ChannelAssetVideoBatch_PreviewPlaceholder(
    state: ChannelVideoAssetScreenState<out ChannelVideoBasicAssetParams>,
) {
    Box(
        modifier = Modifier
            .background(Color.Gray)
            .fillMaxWidth()
            .height(245.dp),
    ) {
        // `matchParentSize` sizes the image to the box after measurement, so the image never
        // changes the box's fixed 245dp height.
        NetworkImage(state.params?.thumbnailUrl, Modifier.matchParentSize())
        Text(text = "Placeholder for video", modifier = Modifier.align(Alignment.Center))
    }
}

@Composable
internal fun VideoAssetScreen(
    state: ChannelVideoAssetScreenState<out ChannelVideoBasicAssetParams>,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    videoPlayerView: @Composable (modifier: Modifier) -> Unit,
    currentActiveRelatedType: RelatedAssetType,
    relatedVideos: List<ChannelAsset>,
    relatedPractices: List<ChannelAsset>,
    actions: ChannelVideoAssetScreenActions,
    playerType: BasePearsonVideoPlayer<VideoPlayerVideoParams>?,
    currentAssetPosition: Int,
    isFullScreen: Boolean,
) {
    // This is null when the completion map has no entry for this asset id. It is compared with
    // `true` later, so a missing entry counts as not completed.
    val isCompleted = assetsCompletionState[state.data.id]?.completed

    val configuration = LocalConfiguration.current

    val isLandscape = isLandscape(configuration)
    // This is combined with `isLandscape` in `playerModifier` to pick the aspect-ratio layout for
    // non-compact screens in landscape.
    val isNotCompact = !LocalContext.current.isCompactScreen()

    // In fullscreen the column is black and holds only the player box, because every other section
    // below is guarded by `!isFullScreen`.
    Column(modifier = Modifier.screenModifier(isFullScreen)) {
        if (!isFullScreen) {
            // The previous and next buttons pass the relative offsets -1 and +1 to
            // `onOpenNavigatedAsset`. The position total is `relatedVideos.size`, so related
            // practices never count toward it.
            ChannelAssetScreenToolbar(
                actions = AssetToolbarActions(
                    onBackButtonClick = actions.onBackButtonClick,
                    onPreviousButtonClick = { actions.onOpenNavigatedAsset(-1) },
                    onNextButtonClick = { actions.onOpenNavigatedAsset(1) },
                ),
                positionInAssets = AssetPositionInAssets(currentAssetPosition, relatedVideos.size),
            )
        }

        // In landscape the black background fills the full width around the centered, narrower
        // player, so the areas beside it look like letterboxing.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(Modifier.background(if (isLandscape) Color.Black else Color.Transparent)),
            contentAlignment = Alignment.Center,
        ) {
            // The screen never creates the player; it only passes the computed size and background
            // modifier into the caller's composable.
            videoPlayerView(
                Modifier.playerModifier(
                    player = playerType,
                    isFullScreen = isFullScreen,
                    isNotCompact = isNotCompact,
                    isLandscape = isLandscape,
                )
            )
        }

        if (!isFullScreen) {
            // `viewsCount` is a direct map lookup by asset id and is null when the asset has no
            // views entry.
            ChannelVideoScreenAuthorHeader(
                modifier = Modifier
                    .padding(top = Padding.dp8)
                    .padding(horizontal = Padding.dp16),
                title = state.params?.title,
                authorName = state.creator?.name,
                authorThumbnailUrl = state.creator?.thumb,
                viewsCount = assetsViewsState.views[state.data.id],
            )

            // A `Spacer` with only padding takes the padding as its size, which gives a 4dp
            // vertical gap.
            Spacer(modifier = Modifier.padding(bottom = Padding.dp4))

            // The three button composables are collected into a list and spread as varargs through
            // `toTypedArray`. Their order here is voting, comments, then complete.
            BottomButtonsContainer(
                views = *listOf<@Composable () -> Unit>(
                    { ChannelAssetVotingBlock(
                        modifier = Modifier.wrapContentWidth(),
                        assetRank = assetsViewsState.ranks[state.data.id],
                        userRank = assetsViewsState.userRanks[state.data.id],
                        onUpvoteClick = actions.onUpvoteClick,
                        onDownvoteClick = actions.onDownvoteClick,
                    ) },
                    { ChannelsOutlinedIconButton(
                        onClick = actions.onCommentsButtonClick,
                        modifier = Modifier.wrapContentWidth(),
                        icon = painterResource(id = R.drawable.ic_comments_count),
                        text = stringResource(
                            R.string.asset_completion_button_comments_text,
                            assetsViewsState.commentsCountByAssetId(state.data.id)
                        ),
                    ) },
                    {
                        // `isCompleted == true` turns the nullable value into a plain Boolean, so
                        // a null value gives false.
                        CompleteButton(
                            isCompleted = isCompleted == true,
                            onClick = { actions.onCompletionButtonClick(state.data.id) },
                        )
                    }
                ).toTypedArray(),
            )
        }

        if (!isFullScreen) {
            // `weight(1f)` gives the list all the height left in the column after the fixed
            // sections, and the list scrolls within it.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // `relatedAssetsComponent` returns a function over the lazy list scope. Invoking
                // it with `this` adds its items to this `LazyColumn`.
                relatedAssetsComponent(
                    relatedType = currentActiveRelatedType,
                    relatedVideos = relatedVideos,
                    relatedPractices = relatedPractices,
                    assetsViewsState = assetsViewsState,
                    assetsCompletionState = assetsCompletionState,
                    onMenuOptionClick = actions.onSwitchRelatedTab,
                    onRelatedAssetClick = actions.onOpenRelatedAsset,
                ).invoke(this)
            }
        }
    }
}

/**
 * Heights use integer division of the screen height. For example, 800dp gives a minimum of 200dp
 * and a maximum of 266dp. The `when` branches are checked in order, so fullscreen overrides every
 * other case.
 */
@SuppressLint("ComposableModifierFactory")
@Composable
private fun Modifier.playerModifier(
    player: BasePearsonVideoPlayer<VideoPlayerVideoParams>?,
    isFullScreen: Boolean,
    isNotCompact: Boolean,
    isLandscape: Boolean
): Modifier {
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val minPlayerHeight = (screenHeightDp / 4).dp
    val maxPlayerHeight = (screenHeightDp / 3).dp
    return then(
        when {
            isFullScreen -> Modifier.fillMaxSize()
            // The player height is clamped first, then width is set to 1.75 times the height. For
            // example, a 266dp height gives about a 465.5dp width, which the parent box centers.
            isNotCompact && isLandscape -> Modifier
                .heightIn(min = minPlayerHeight, max = maxPlayerHeight)
                .aspectRatio(1.75f)
                .background(pearsonChannelsColors.primary)
            else -> when (player) {
                is YoutubeVideoPlayer -> Modifier.fillMaxWidth().wrapContentHeight()
                else -> Modifier.heightIn(min = minPlayerHeight, max = maxPlayerHeight).fillMaxWidth()
            }.background(pearsonChannelsColors.primary)
        }
    )
}

/**
 * Both branches fill the available size and differ only in background: black in fullscreen, the
 * theme background otherwise.
 */
@SuppressLint("ModifierFactoryUnreferencedReceiver", "ComposableModifierFactory")
@Composable
private fun Modifier.screenModifier(isFullScreen: Boolean) = then(
    when (isFullScreen) {
        true -> Modifier.fillMaxSize().background(Color.Black)
        false -> Modifier.fillMaxSize().background(pearsonChannelsColors.background)
    }
)

/**
 * The completion map is empty, so the complete button renders as not completed. The related lists
 * are empty, so the toolbar gets position 1 with a total of 0. A null `playerType` takes the
 * clamped-height branch of `playerModifier`.
 */
@Preview
@Composable
fun VideoAssetScreen_Preview() {
    VideoAssetScreen(
        state = ChannelAssetsPreviewMockData.assetWithYoutubeVideoState,
        assetsViewsState = ChannelAssetsPreviewMockData.channelAssetsViewsPojo,
        assetsCompletionState = mapOf(

        ),
        videoPlayerView = {
            // mock
            ChannelAssetVideoBatch_PreviewPlaceholder(ChannelAssetsPreviewMockData.assetWithYoutubeVideoState)
        },
        currentActiveRelatedType = RelatedAssetType.VIDEO,
        relatedVideos = emptyList(),
        relatedPractices = emptyList(),
        actions = ChannelVideoAssetScreenActions(
            onVideoClick = { },
            onBackButtonClick = { },
            onOpenNavigatedAsset = { },
            onUpvoteClick = { },
            onDownvoteClick = { },
            onCommentsButtonClick = { },
            onCompletionButtonClick = { },
            onOpenRelatedAsset = { _, _ -> },
            onSwitchRelatedTab = {},
        ),
        playerType = null,
        currentAssetPosition = 1,
        isFullScreen = false,
    )
}
