package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.isInfoBlockType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isQuestionType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.main.features.asset.audio.player.ExoPlayerPearsonAudioPlayer
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivityViewsSettings
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.math.abs

private const val TAG = "LEARN_SECTION_VIEW"

/**
 * Defaults to null, so readers must handle the case where no video player has been provided.
 */
private val LocalProviderOfVideoPlayer =
    compositionLocalOf<BasePearsonVideoPlayer<VideoPlayerVideoParams>?> { null }

/**
 * Defaults to null, so readers must handle the case where no audio player has been provided.
 */
private val LocalProviderOfAudioPlayer =
    compositionLocalOf<ExoPlayerPearsonAudioPlayer?> { null }

/**
 * Renders one learn-section asset by type. Vote, comment and completion callbacks become
 * view-model intents. The asset draws nothing when no view model is provided, when the topic or
 * chapter is missing, or when its type matches no branch.
 */
@Composable
fun ChannelContentAssetBody(
    modifier: Modifier = Modifier,
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    asset: ChannelAsset,
    assetPosition: Int,
    assetRank: Int?,
    userRank: Int?,
    completed: Boolean?,
    commentsCount: Int?,
    onVideoNotInPracticeClick: (ChannelAsset, Int, ChannelTocChapter, ChannelTopic) -> Unit,
    onCommentsClick: (ChannelAsset) -> Unit,
) {

    // Starts at 0.dp, so the first video height is computed for width 0 until onSizeChanged
    // reports the real width. The first report always passes the 10dp threshold unless the width
    // is 10dp or less.
    var screenWidth by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    // Without a provided view model, no intent can be dispatched, so nothing is drawn.
    val viewModel: ChannelContentViewModel = LocalChannelContentViewModel.current ?: return

    val topicOnFocus = state.topicOnFocusInChapter
    val currentChapter = state.currentChapter
    val continuePlayback = state.continuePlayback
    // A null position means playback starts at 0 ms.
    val playbackPositionMs = state.playbackPosition ?: 0L

    // Both values are captured by the practice intents below, so every asset type is skipped until
    // they are known.
    if (topicOnFocus == null || currentChapter == null) return

    // The first matching branch wins. The type predicates are checked before the exact AUDIO and
    // CONCEPT comparisons.
    when {
        isVideoType(asset.type) -> {
            GuidedAssetVideoPlayerItem(
                modifier = modifier
                    .onSizeChanged {
                        // Converts the measured pixel width to dp with the current density. For
                        // example, 1080 px at density 3.0 gives 360dp.
                        val newDp = with(density) {
                            it.width.toDp()
                        }
                        // Ignore small width changes to avoid needless recompositions
                        if (abs(newDp.value - screenWidth.value) > 10.0f) {
                            // Changes of 10dp or less are dropped. Going from 360dp to 365dp keeps
                            // 360dp, while going to 372dp updates the width and so the computed
                            // video height.
                            screenWidth = newDp
                        }
                    }
                    .height(
                        ChannelContentActivityViewsSettings.calculateLearnSectionVideoAssetHeight(
                            screenWidth.value
                        ).dp
                    ),
                state = state,
                asset = asset,
                assetPosition = assetPosition,
                assetRank = assetRank,
                userRank = userRank,
                completed = completed,
                commentsCount = commentsCount,
                onVideoNotInPracticeClick = onVideoNotInPracticeClick,
                onUpvoteClick = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.UpvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onDownvoteClick = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.DownvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onCommentsClickAction = {
                    onCommentsClick(asset)
                },
                onCompleteClick = { assetId ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                            assetId
                        )
                    )
                },
            )
        }

        // Question and practice assets share one practice card.
        isQuestionType(asset.type) || isPracticeType(
            asset.type
        ) -> {

            // The state flow is looked up by the asset itself, so the asset's equality decides the
            // match. With no entry for this asset, the card is not drawn at all.
            val viewModelPracticeState =
                viewModel.practiceCardStates[asset]?.collectAsState() ?: return

            // The answer and main-button intents carry the asset reported by the card, not the
            // outer asset. Vote, reset and complete handlers get the same treatment as the other
            // types. A null userRank is sent as 0.
            GuidedAssetPracticeItem(
                modifier = modifier,
                practiceState = viewModelPracticeState.value,
                asset = asset,
                assetPosition = assetPosition,
                assetRank = assetRank,
                userRank = userRank,
                completed = completed,
                commentsCount = commentsCount,
                actions = GuidedAssetPracticeItemActions(
                    onAnswer = { influencedAsset, answer ->
                        viewModel.dispatchIntent(
                            ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent(
                                MultipleChoiceCardIntent.OnSelectAnswerIntent(
                                    answer
                                ),
                                influencedAsset,
                                currentChapter,
                                topicOnFocus
                            )
                        )
                    },
                    onMainButtonClick = { influencedAsset ->
                        viewModel.dispatchIntent(
                            ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent(
                                MultipleChoiceCardIntent.OnButtonMainIntent,
                                influencedAsset,
                                currentChapter,
                                topicOnFocus
                            )
                        )
                    },
                    onUpvote = {
                        viewModel.dispatchIntent(
                            ChannelContentIntent.VoteAssetIntent.UpvoteAssetIntent(
                                asset,
                                userRank ?: 0
                            )
                        )
                    },
                    onDownvote = {
                        viewModel.dispatchIntent(
                            ChannelContentIntent.VoteAssetIntent.DownvoteAssetIntent(
                                asset,
                                userRank ?: 0
                            )
                        )
                    },
                    onReset = { assetId ->
                        viewModel.dispatchIntent(
                            ChannelContentIntent.CompletionAssetIntent.ResetAssetIntent(
                                assetId
                            )
                        )
                    },
                    onComplete = { assetId ->
                        viewModel.dispatchIntent(
                            ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                                assetId
                            )
                        )
                    },
                    onCommentsClick = {
                        onCommentsClick(it)
                    },
                ),
                continuePlayback = continuePlayback,
                playbackPosition = playbackPositionMs,
            )
        }

        // Only info blocks get the extra 8dp horizontal padding.
        isInfoBlockType(asset.type) -> {
            GuidedAssetInfoBlockItem(
                modifier = modifier.padding(horizontal = 8.dp),
                asset = asset,
            )
        }

        // This branch matches only the exact AUDIO type. It has no position argument and no
        // not-in-practice video callback.
        asset.type == ChannelAssetType.AUDIO -> {
            GuidedAssetAudioPlayerItem(
                modifier = modifier,
                state = state,
                asset = asset,
                assetRank = assetRank,
                userRank = userRank,
                completed = completed,
                commentsCount = commentsCount,
                onUpvote = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.UpvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onDownvote = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.DownvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onCommentsClick = {
                    onCommentsClick(asset)
                },
                onComplete = { assetId ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                            assetId
                        )
                    )
                },
            )
        }

        // CONCEPT uses its own concept player but takes the same callbacks as AUDIO.
        asset.type == ChannelAssetType.CONCEPT -> {
            GuidedAssetAudioConceptPlayerItem(
                modifier = modifier,
                state = state,
                asset = asset,
                assetRank = assetRank,
                userRank = userRank,
                completed = completed,
                commentsCount = commentsCount,
                onUpvote = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.UpvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onDownvote = {
                    viewModel.dispatchIntent(
                        ChannelContentIntent.VoteAssetIntent.DownvoteAssetIntent(
                            asset,
                            userRank ?: 0,
                        )
                    )
                },
                onCommentsClick = {
                    onCommentsClick(asset)
                },
                onComplete = { assetId ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent(
                            assetId
                        )
                    )
                },
            )
        }
    }
}
