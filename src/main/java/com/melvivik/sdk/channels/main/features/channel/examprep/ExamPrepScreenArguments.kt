/*
 * Exam-prep screen arguments with the same five fields as ExamPrepInternalState, where
 * pearsonChannel corresponds to channel.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel

/**
 * Every field defaults to blank or null, so callers can pass any subset by name.
 */
internal data class ExamPrepScreenArguments(
  val topic: ChannelTopic? = null,
  val channelId: String = "",
  val pearsonChannel: PearsonChannel? = null,

  val currentChapter: ChannelTocChapter? = null,
  val currentToc: ChannelToc? = null
)
