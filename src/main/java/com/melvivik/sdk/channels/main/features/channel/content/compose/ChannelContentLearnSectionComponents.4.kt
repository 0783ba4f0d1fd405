package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.util.Log
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConceptAssetParams
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedIconButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetVotingBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.features.asset.audio.player.AudioPlaybackContext
import com.melvivik.sdk.channels.main.features.asset.audio.player.AudioPlayerParams
import com.melvivik.sdk.channels.main.features.asset.audio.player.ExoPlayerPearsonAudioPlayer
import com.melvivik.sdk.channels.main.features.asset.common.compose.BottomButtonsContainer
import com.melvivik.sdk.channels.main.features.asset.common.compose.CompleteButton
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.common.internal.removeHtmlTags
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState

/**
 * Defaults to null when no provider is present. The player calls below are then skipped, but the
 * bottom buttons still render.
 */
private val LocalProviderOfAudioPlayer: ProvidableCompositionLocal<ExoPlayerPearsonAudioPlayer?> =
    compositionLocalOf { null }

@Composable
private fun GuidedAssetAudioConceptPlayerItem(
    modifier: Modifier = Modifier,
    state: ShowingChannelContentAsLearnState,
    asset: ChannelAsset,
    assetRank: Int?,
    userRank: Int?,
    isCompleted: Boolean?,
    commentsCount: Int?,
    onUpvoteClick: () -> Unit,
    onDownvoteClick: () -> Unit,
    onCommentsClick: () -> Unit,
    onCompletionButtonClick: (assetId: String) -> Unit
) {

    // Non-concept assets render nothing at all, not even the voting and completion buttons. This
    // also keeps the params cast below from running on other asset types.
    if (asset.type != ChannelAssetType.CONCEPT) {
        Log.e(
            "LEARN_SECTION_VIEW",
            "Asset ${asset.id} is NOT an audio concept. View is not displayed"
        )
        return
    }

    val audioPlayer = LocalProviderOfAudioPlayer.current
    val channelContentViewModel = LocalChannelContentViewModel.current

    // Without a view model there is no audio url or progress to load, so the whole item, bottom
    // buttons included, is skipped.
    if (channelContentViewModel == null) {
        return
    }

    // The type check above is what allows this cast. A CONCEPT asset is expected to carry
    // ChannelConceptAssetParams, and any other params type would throw here.
    val parsedAudioData = asset.params as ChannelConceptAssetParams
    val audioUrl = channelContentViewModel.getAudioUrl(state.data.id, asset.id)
    val audioProgress = channelContentViewModel.getAudioProgress(state.data.id, asset.id)
    val audioParams = AudioPlayerParams(
        audioUrl,
        parsedAudioData.title,
        parsedAudioData.durationSec,
        audioProgress
    )

    // This runs on every recomposition, so the player's context always reflects the latest
    // completion state.
    audioPlayer?.setPlaybackContext(
        AudioPlaybackContext(
            asset,
            state.data.id,
            state.data.details.contentSource,
            isCompleted,
            audioParams.url
        )
    )

    // Releases the player for this track when the audio url changes or the item leaves composition
    DisposableEffect(audioParams.url) {
        // The lambda captures the params from when the effect started, so a url change releases
        // the previous track, not the new one.
        onDispose { audioPlayer?.release(audioParams) }
    }

    audioPlayer?.InflatePlayer(
        modifier,
        audioParams,
        {
            val description = parsedAudioData.description
            // Blank or missing descriptions add no content block.
            if (!description.isNullOrBlank()) {
                SpannableHtmlContent(
                    Modifier.fillMaxWidth(),
                    description.removeHtmlTags("h2"),
                    options = SpannableHtmlContentOptions(true)
                )
            }
        }
    ) {
        val currentChapter = state.currentChapter
        val currentTopic = state.topicOnFocusInChapter
        // Clicks are ignored unless both a chapter and a topic in focus are known.
        if (currentChapter != null && currentTopic != null) {
            channelContentViewModel.dispatchIntent(
                ChannelContentIntent.ChannelContentLearnSectionIntent.AudioAssetOnLearnSectionClickedIntent(
                    asset,
                    currentChapter,
                    currentTopic
                )
            )
        }
    }

    val bottomViews = listOf<@Composable () -> Unit>(
        {
            ChannelAssetVotingBlock(
                Modifier,
                assetRank,
                userRank,
                onUpvoteClick = onUpvoteClick,
                onDownvoteClick = onDownvoteClick
            )
        },
        {
            ChannelsOutlinedIconButton(
                onCommentsClick,
                Modifier.wrapContentWidth(),
                painterResource(R.drawable.ic_comments_count),
                text = stringResource(R.string.asset_completion_button_comments_text, commentsCount ?: 0)
            )
        },
        {
            CompleteButton(
                isComplete = isCompleted == true,
                onClick = {
                    onCompletionButtonClick(
                        asset.id
                    )
                }
            )
        }
    )


    BottomButtonsContainer(
        modifier = Modifier.padding(top = Padding.dp16),
        buttons = *bottomViews.toTypedArray()
    )
}
