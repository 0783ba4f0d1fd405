/*
 * Groups the callbacks for a guided practice item's user actions. Answering and flipping a card
 * receive the whole asset, and answering also receives the chosen answer. Voting, reset and
 * completion receive only the asset id, and comments receive the asset.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer

class GuidedAssetPracticeItemActions(
    val onAnswerButtonClick: (asset: ChannelAsset, answer: ChannelAssetMultipleChoiceAnswer) -> Unit,
    val onFlipCardButtonClick: (asset: ChannelAsset) -> Unit,
    val onUpvoteClick: (assetId: String) -> Unit,
    val onDownvoteClick: (assetId: String) -> Unit,
    val onResetButtonClick: (assetId: String) -> Unit,
    val onCompletionButtonClick: (assetId: String) -> Unit,
    val onCommentsClick: (ChannelAsset) -> Unit
)
