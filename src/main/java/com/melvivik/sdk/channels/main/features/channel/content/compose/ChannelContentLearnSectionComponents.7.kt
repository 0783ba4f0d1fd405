package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.compose.PracticeCardContent
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.ChannelPracticeAssetPracticeCardActions
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.PracticeContentLocation

/**
 * Shows a practice asset as a practice card in the learn section, with in-place
 * video playback. Assets that are not of a practice type are logged and not rendered.
 */
@Composable
private fun GuidedAssetPracticeItem(
    modifier: Modifier = Modifier,
    state: PracticeCardState,
    asset: ChannelAsset,
    assetPosition: Int,
    assetRank: Int?,
    userRank: Int?,
    completed: Boolean?,
    commentsCount: Int?,
    actions: GuidedAssetPracticeItemActions,
    continuePlayback: Boolean,
    playbackPosition: Long,
) {
    // Returns before composing anything, so an asset that is not a practice type leaves no card in
    // the learn section, only an error log entry.
    if (!isPracticeType(asset.type)) {
        Log.e("LEARN_SECTION_VIEW", "Asset ${asset.id} is NOT a practice type. View are not displayed")
        return
    }

    // The answer, flip, vote and comments callbacks capture this item's asset, so the shared
    // actions know which card fired. Reset and completion are passed through without it. The play
    // button does nothing here: video opens in place through openVideoPlayer, which gets
    // assetPosition, continuePlayback and playbackPosition. Voting is hidden even though vote
    // handlers are wired.
    PracticeCardContent(
        modifier = modifier,
        state = state,
        actions = ChannelPracticeAssetPracticeCardActions(
            onAnswerButtonClick = { practiceAnswer -> actions.onAnswerButtonClick(asset, practiceAnswer) },
            onFlipCardButtonClick = { actions.onFlipCardButtonClick(asset) },
            onPlayVideoButtonClick = { },
            openVideoPlayer = { player, playerModifier ->
                PlayerViewForLearnSection(
                    playerModifier,
                    player,
                    state,
                    assetPosition,
                    continuePlayback,
                    playbackPosition
                )
            },
            onUpvoteClick = { actions.onUpvoteClick(asset.id) },
            onDownvoteClick = { actions.onDownvoteClick(asset.id) },
            onCommentsClick = { actions.onCommentsClick(asset) },
            onResetClick = actions.onResetButtonClick,
            onCompletionStepsClick = actions.onCompletionButtonClick
        ),
        contentLocation = PracticeContentLocation.AtLearnSectionScreen,
        assetRank = assetRank,
        userRank = userRank,
        completed = completed,
        commentsCount = commentsCount,
        showVoting = false
    )
}
