/*
 * Forwards a flashcard set's table of contents, chapter, topic id, set id and filter-saving flag
 * unchanged as one OpenFlashCardSet one-time event on the view model's _oneTimeEvents.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter

internal class SendOpenFlashCardSetEventCoroutine(
        private val toc : ChannelToc,
        private val chapter : ChannelTocChapter,
        private val topicId : String,
        private val setId : String,
        private val shouldSaveFilters : Boolean,
        private val viewModel : ChannelContentViewModel
) {
    suspend fun run() {
        // Because emit is a suspending call, run must be called from a coroutine and returns only
        // after emit does.
        viewModel._oneTimeEvents.emit(
                ChannelContentScreenOneTimeEvent.OpenFlashCardSet(
                        toc,
                        chapter,
                        topicId,
                        setId,
                        shouldSaveFilters
                )
        )
    }
}
