/*
 * Handles the one-time event that opens a flashcard set from a deep link. It dispatches the event
 * first, then sends the view model an intent with the flashcards data and the event's table of
 * contents, chapter, topic, set id and filter-saving flag.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsIntent
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import kotlinx.coroutines.CoroutineScope

internal class OpenFlashcardSetDeepLinkHandler(
    private val event: ChannelContentScreenOneTimeEvent,
    private val viewModel: FlashcardsViewModel,
    private val state: ChannelContentScreenState.ChannelContentAsFlashcardsState,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        event.dispatch()
        viewModel.dispatchIntent(
            FlashcardsIntent.OpenFlashCardSetByDeepLink(
                state.data,
                toc = (event as ChannelContentScreenOneTimeEvent.OpenFlashCardSet).toc,
                chapter = event.chapter,
                topicId = event.topicId,
                setId = event.setId,
                shouldSaveFilters = event.shouldSaveFilters,
            ),
        )
    }
}
