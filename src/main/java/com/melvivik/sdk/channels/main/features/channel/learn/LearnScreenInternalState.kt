/*
 * Holds the learn screen's working data as one immutable value: the channel, its table of
 * contents, chapter and focused topic, playback flags, and the active video and practice assets.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel

/**
 * Every property has a default, so a no-argument call gives an empty state with null selections,
 * both flags false and no topics; changes go through copy().
 */
internal data class LearnScreenInternalState(
  val channelId: String = "",
  val channel: PearsonChannel? = null,
  val topicOnFocusInToc: ChannelTopic? = null,
  val currentChapter: ChannelTocChapter? = null,
  val currentToc: ChannelToc? = null,
  val continuePlayback: Boolean = false,
  val playOnInit: Boolean = false,
  val activeVideoAsset: ChannelAsset? = null,
  val activePracticeAsset: ChannelAsset? = null,
  val currentTopicsInCurrentChapter: List<ChannelTopic> = emptyList(),
)
