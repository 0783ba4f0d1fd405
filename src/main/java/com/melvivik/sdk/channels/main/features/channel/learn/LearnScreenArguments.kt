/*
 * Bundles the state a learn screen is opened with: the channel and its table of contents, the
 * chapter and topic in focus, the topics of that chapter, the active video and practice assets,
 * and two playback flags.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel

/**
 * Every field has a default (null, false or an empty list for most), so callers can set only the
 * fields they know, and the data class copy can change single fields.
 */
data class LearnScreenArguments(val channelId: String = "",
                                val topicOnFocusInToc: ChannelTopic? = null,
                                val pearsonChannel: PearsonChannel? = null,
                                val currentChapter: ChannelTocChapter? = null,
                                val currentToc: ChannelToc? = null,
                                val continuePlayback: Boolean = false,
                                val playOnInit: Boolean = false,
                                val activeVideoAsset:ChannelAsset? = null,
                                val activePracticeAsset: ChannelAsset? = null,
                                val currentTopicsInCurrentChapter: List<ChannelTopic> = listOf()
)
