/*
 * Groups the callbacks a practice card uses to report taps on answers, buttons, votes and
 * comments, and to get and show a video player. The two composable lambdas work as a pair:
 * getPlayer supplies a player for an asset, and getPlayerView renders whatever player it returned.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.external

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.main.features.asset.practicescreen.compose.PracticeCardPrimaryButtonState
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams

/**
 * Card callbacks default to no-ops and getPlayer defaults to null, so a caller that passes neither
 * player lambda shows no video, because the default getPlayerView inflates only a non-null player.
 * The vote, comment, reset and completion callbacks have no defaults and must be supplied.
 */
@Stable
internal class ChannelPracticeAssetPracticeCardActions(
    internal val onMultipleChoiceAnswerCardClick: (ChannelAssetMultipleChoiceAnswer) -> Unit = {},
    internal val onFlipMultipleChoiceCardButtonClick: () -> Unit = {},
    internal val onPrimaryButtonClick: (PracticeCardPrimaryButtonState, assetId: String) -> Unit = { _, _ -> },
    internal val getPlayer: @Composable (
        channelAsset: ChannelAsset,
    ) -> BasePearsonVideoPlayer<VideoPlayerVideoParams>? = { null },
    internal val getPlayerView: @Composable (
        player: BasePearsonVideoPlayer<VideoPlayerVideoParams>?,
        modifier: Modifier,
    ) -> Unit = { player: BasePearsonVideoPlayer<VideoPlayerVideoParams>?,
                  modifier: Modifier,
                ->

        player?.InflatePlayer(modifier = modifier)

    },
    val onUpvoteClick: () -> Unit,
    val onDownvoteClick: () -> Unit,
    val onCommentsClick: () -> Unit,
    val onResetButtonClicked: (String) -> Unit,
    val onCompletionButtonClick: (assetId: String) -> Unit,
)
