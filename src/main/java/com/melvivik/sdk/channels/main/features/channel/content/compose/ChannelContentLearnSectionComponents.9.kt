package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapper
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.ExoPlayerPearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.channel.common.compose.ChannelVideoAssetCard
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel

@Composable
fun PlayerInFullscreenWrapper(
    activeAsset: ChannelAsset?,
    playerFactory: (ChannelAsset?) -> BasePearsonVideoPlayer<VideoPlayerVideoParams>,
    content: @Composable (BasePearsonVideoPlayer<VideoPlayerVideoParams>) -> Unit
) {
    // A new player is created only when the active asset changes
    val player = remember(activeAsset) {
        playerFactory(activeAsset)
    }
    content(player)
}


@Composable
private fun PlayerViewForLearnSection(
    modifier: Modifier,
    player: BasePearsonVideoPlayer<VideoPlayerVideoParams>?,
    state: PracticeCardState,
    assetPosition: Int,
    continuePlayback: Boolean,
    playbackPosition: Long,
) {
    val channelContentViewModel: ChannelContentViewModel =
        LocalChannelContentViewModel.current
    val viewState =
        channelContentViewModel?.state?.collectAsState()?.value
    // Any other screen state, a null state or a missing view model draws nothing here. Both the
    // player and the card need this state's chapter, topic and active asset.
    val channelContentLearnState = viewState as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState ?: return
    val currentChapter = channelContentLearnState.currentChapter
    val topicOnFocusInChapter = channelContentLearnState.topicOnFocusInChapter
    val solutionState = state.solutionState
    // Non-video solution states leave videoAsset null, so only the player branch can still show.
    val videoSolutionState = solutionState as? PracticeSolutionState.Video
    val videoAsset = videoSolutionState?.asset
    // Only the solution video that is the currently active asset gets the inline player; other
    // video solutions show a card instead. If both values are null, this branch is still taken.
    if (videoAsset == channelContentLearnState.activeVideoAsset) {
        FreemiumVideoPlayerWrapper(
            modifier = modifier,
            state = channelContentLearnState.playerState
        ) {
            // Resuming from playbackPosition works only for an ExoPlayerPearsonVideoPlayer. Any
            // other player type draws nothing when continuePlayback is set.
            if (continuePlayback) {
                (player as? ExoPlayerPearsonVideoPlayer)?.ContinuePlayback(
                    modifier = modifier,
                    contentPosition = playbackPosition
                )
            }else{
                player?.InflatePlayer(modifier = modifier)
            }

        }
    } else if (videoAsset != null) {
        ChannelVideoAssetCard(
            modifier,
            videoAsset,
            ChannelVideoAssetCardLocation.VIDEO_ANSWER_LEARN,
            onClick = { _: ChannelAsset ->
                val chapter = currentChapter ?: return@ChannelVideoAssetCard
                val topic = topicOnFocusInChapter ?: return@ChannelVideoAssetCard
                channelContentViewModel.dispatchIntent(
                    ChannelContentIntent.ChannelContentLearnSectionIntent.VideoAssetOnLearnSectionClickedIntent(
                        clickedAsset = videoAsset,
                        practiceAsset = state.practiceAsset,
                        practiceAssetId = state.practiceAsset?.id,
                        assetPosition = assetPosition,
                        selectedChapter = chapter,
                        selectedTopic = topic
                    )
                )
            }
        )
    }else{
    }
}
