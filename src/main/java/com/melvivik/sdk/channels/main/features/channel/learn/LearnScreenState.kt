/*
 * Models the learn screen as loading, error or content, where content carries the channel's
 * assets, the active video and practice assets, practice card state per asset and the position in
 * the current chapter. Every content field except channel id and content source has a default of
 * empty, null, false or -1.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState

sealed class LearnScreenState : BaseState {

  data class Loading(val isProCourse: Boolean = false) : LearnScreenState()

  /**
   * A single object, so every error state is the same instance and carries no detail.
   */
  object Error : LearnScreenState()

  data class Content(
    val channelId: String,
    val contentSource: ChannelContentSource,
    val assets: List<ChannelAsset> = emptyList(),
    val isHighEducation: Boolean = false,
    val continuePlayback: Boolean = false,
    val playOnInit: Boolean = false,
    val activeVideoAsset: ChannelAsset? = null,
    val activePracticeAsset: ChannelAsset? = null,
    val topicDescription: String? = null,
    val practiceCardStateMap: Map<ChannelAsset, PracticeCardState> = emptyMap(),
    val currentChapter: ChannelTocChapter? = null,
    val showExamPrep: Boolean = false,
    val topicPositionInChapter: Int = -1,
    val lastTopicPositionInChapter: Int = -1,
  ) : LearnScreenState()
}
