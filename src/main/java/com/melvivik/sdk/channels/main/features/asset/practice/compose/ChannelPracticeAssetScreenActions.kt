package com.melvivik.sdk.channels.main.features.asset.practice.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetScreenOneTimerEvent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetPlayerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * What the practice asset screen hands to its content: navigation, card, vote, completion,
 * related-list and player callbacks, and the screen's one-time events. Every member defaults to a
 * no-op, so previews can build it without a view model.
 */
internal class ChannelPracticeAssetScreenActions(
    val onBackButtonClick: () -> Unit = {},
    val onNextPracticeClick: () -> Unit = {},
    val onPrevPracticeClick: () -> Unit = {},
    val onMultipleChoiceAnswerCardClick: (ChannelAssetMultipleChoiceAnswer) -> Unit = {},
    val onFlipMultipleChoiceCardButtonClick: () -> Unit = {},
    val getVideoPlayerFactory: () -> ChannelVideoAssetPlayerFactory? = { null },
    val initAnalyticsOnPlayer: () -> Unit = {},
    val onVideoPlayerTimeChangedListener: (Float) -> Unit = {},
    val getOneTimeEventSource: Flow<ChannelPracticeAssetScreenOneTimerEvent>? = null,
    val onVideoClick: (ChannelAsset) -> Unit = {},
    val onUpvoteClick: (assetId: String) -> Unit = {},
    val onDownvoteClick: (assetId: String) -> Unit = {},
    val onResetButtonClick: (assetId: String) -> Unit = {},
    val onCommentsClick: (assetId: String) -> Unit = {},
    val onCompletionButtonClick: (assetId: String) -> Unit = {},
    val onSwitchRelatedTab: (RelatedAssetType) -> Unit = {},
    val onOpenRelatedAsset: (ChannelAsset, RelatedAssetType) -> Unit = { _, _ -> },
    val beforeEnterFullScreen: (startMs: Long, isPlaying: Boolean) -> Unit = { _, _ -> },
    val beforeExitFullScreen: (startMs: Long, isPlaying: Boolean) -> Unit = { _, _ -> },
    val coroutineScope: CoroutineScope? = null,
)
