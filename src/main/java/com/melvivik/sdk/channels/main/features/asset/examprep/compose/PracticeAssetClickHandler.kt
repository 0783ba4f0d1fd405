/*
 * Turns a tap on a practice asset into a playback request. It is a function object, so it fits any
 * (ChannelAsset) -> Unit click callback.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel

internal class PracticeAssetClickHandler(
    private val viewModel: ExamPrepPracticeAssetViewModel,
    private val state: ExamPrepPracticeAssetState.PracticeAssetState,
) : (ChannelAsset) -> Unit {
    override fun invoke(asset: ChannelAsset) {
        // Channel id and card state come from the state captured at construction, so a handler
        // built from an older state sends those older values.
        viewModel.dispatchIntent(
            ExamPrepPracticeAssetScreenIntent.RequestVideoPlaybackIntent(state.channelId, asset, state.cardState)
        )
    }
}
