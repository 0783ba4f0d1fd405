package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

/**
 * Callbacks of the Learn section: video and comments clicks, topic paging (each passes whether it
 * reached the end), intents of the list items and the footer banner.
 */
class ChannelContentLearnSectionActions(
    val onVideoAssetClick: (ChannelAsset, Int, ChannelTocChapter, ChannelTopic) -> Unit,
    val onNextTopicClick: (Boolean) -> Unit,
    val onPrevTopicClick: (Boolean) -> Unit,
    val onCommentsClick: (ChannelAsset) -> Unit,
    internal val disposeAsset: (ChannelContentIntent) -> Unit,
    internal val dispatchIntent: (ChannelContentIntent) -> Unit,
    val onBannerClick: () -> Unit,
)
