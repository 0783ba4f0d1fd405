/*
 * Decides whether the learn page's previous and next buttons are enabled, based on the focused
 * topic's position in its chapter and that chapter's position in the table of contents.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

internal fun ChannelContentScreenState.ChannelContentBaseWithDataState.navButtonState(): Pair<PreviousEnabled, NextEnabled> {
    val indexInChapter = this.currentTopicsInCurrentChapter?.indexOf(this.topicOnFocusInChapter) ?: 0
    // This is the last topic index, not the count: four topics give 3.
    val topicsSizeInChapter = (this.currentTopicsInCurrentChapter?.size ?: 0) - 1
    val chapterIndex = this.currentToc?.chapters?.indexOf(this.currentChapter) ?: 0
    val chaptersSize = this.currentToc?.chapters?.size ?: 0

    // Previous is off only on the first topic of the first chapter. Next is off only on the last
    // topic of the last chapter, for example chapter index 2 of 3 chapters with topic index 3 of 4
    // topics.
    val previousEnabled = chapterIndex != 0 || indexInChapter != 0
    val nextEnabled =
        chapterIndex != chaptersSize - 1 || indexInChapter != topicsSizeInChapter

    return PreviousEnabled(previousEnabled) to NextEnabled(nextEnabled)

}
