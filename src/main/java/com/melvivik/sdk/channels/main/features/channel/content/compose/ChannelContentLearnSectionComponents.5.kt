package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.util.Log
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAudioAssetParams
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedIconButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetVotingBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.features.asset.audio.player.AudioPlaybackContext
import com.melvivik.sdk.channels.main.features.asset.audio.player.AudioPlayerParams
import com.melvivik.sdk.channels.main.features.asset.audio.player.ExoPlayerPearsonAudioPlayer
import com.melvivik.sdk.channels.main.features.asset.common.compose.BottomButtonsContainer
import com.melvivik.sdk.channels.main.features.asset.common.compose.CompleteButton
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

/**
 * Defaults to null, so with no provider the player is skipped below but the buttons still render.
 */
private val LocalProviderOfAudioPlayer =
    compositionLocalOf<ExoPlayerPearsonAudioPlayer?> { null }

@Composable
private fun GuidedAssetAudioPlayerItem(
    modifier: Modifier = Modifier,
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    asset: ChannelAsset,
    assetRank: Int?,
    userRank: Int?,
    isCompleted: Boolean?,
    commentsCount: Int?,
    onUpvoteClick: () -> Unit,
    onDownvoteClick: () -> Unit,
    onCommentsClick: () -> Unit,
    onCompletionButtonClick: (String) -> Unit
) {
    // The cast of asset.params further down relies on this check.
    if (asset.type != ChannelAssetType.AUDIO) {
        Log.e(
            "LEARN_SECTION_VIEW",
            "Asset ${asset.id} is NOT an audio concept. View is not displayed"
        )

        return
    }

    // Nothing is shown without a view model in the composition
    val viewModel = LocalChannelContentViewModel.current ?: return

    val exoPlayer = LocalProviderOfAudioPlayer.current
    // Saved progress is looked up by channel id and asset id together.
    val audioProgress = viewModel.getAudioProgress(state.data.id, asset.id)

    // Throws ClassCastException if an AUDIO asset carries params of another type.
    val assetAsAudio = asset.params as ChannelAudioAssetParams
    val audioPlayerParams = AudioPlayerParams(
        url = assetAsAudio.url,
        title = assetAsAudio.title,
        durationSec = assetAsAudio.durationSec,
        audioProgress = audioProgress,
    )

    // Runs on every recomposition, before InflatePlayer, so playback is tied to this asset,
    // channel and completion state.
    exoPlayer?.setPlaybackContext(
        AudioPlaybackContext(
            asset,
            state.data.id,
            state.data.details.contentSource,
            isCompleted,
            audioPlayerParams.url
        )
    )

    exoPlayer
        ?.InflatePlayer(
            modifier = modifier,
            playerParams = audioPlayerParams,
            onAudioContentClick = {
                val chapter = state.currentChapter
                val topic = state.topicOnFocusInChapter

                if (chapter != null && topic != null) {
                    // Clicks are ignored while no chapter or no focused topic is set.
                    viewModel.dispatchIntent(
                        ChannelContentIntent.ChannelContentLearnSectionIntent
                            .AudioAssetOnLearnSectionClickedIntent(
                                asset = asset,
                                currentChapter = chapter,
                                topicOnFocus = topic
                            )
                    )
                }
            }
        )

    // Shown even when no player is provided.
    BottomButtonsContainer(
        modifier = Modifier.padding(top = Padding.dp16),
        buttonsList = *listOf<@Composable () -> Unit>(
            {
                ChannelAssetVotingBlock(
                    modifier = Modifier,
                    upvoteConceptRank = assetRank,
                    downvoteConceptRank = userRank,
                    onUpvoteClick = onUpvoteClick,
                    onDownvoteClick = onDownvoteClick,
                )
            },
            {
                ChannelsOutlinedIconButton(
                    onClick = onCommentsClick,
                    iconPainter = painterResource(R.drawable.ic_comments_count),
                    iconContentDescription = stringResource(R.string.asset_completion_button_comments_text, commentsCount ?: 0),
                    modifier = Modifier.wrapContentSize()
                )
            },
            {
                CompleteButton(
                    isCompleted = (isCompleted == true),
                    onClick = { onCompletionButtonClick(asset.id) }
                )
            }
        ).toTypedArray()
    )
}
