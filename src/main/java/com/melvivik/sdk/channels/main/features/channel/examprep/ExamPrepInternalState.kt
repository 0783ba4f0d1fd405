/*
 * Immutable exam-prep state holding the channel id, the channel, and the current topic, chapter
 * and table of contents.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel

/**
 * Every field has a default, so ExamPrepInternalState() yields a blank id and null objects.
 */
internal data class ExamPrepInternalState(
  val channelId: String = "",
  val channel: PearsonChannel? = null,

  val topic: ChannelTopic? = null,
  val currentChapter: ChannelTocChapter? = null,
  val currentToc: ChannelToc? = null
)
