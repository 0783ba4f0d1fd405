/*
 * Reacts to flashcard one-time events on the channel content screen. An OpenFlashcard event starts
 * the flashcards container activity from the host activity and passes the event along. Every other
 * event is ignored.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardEvent
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.FlashcardsContainerActivity

internal class FlashcardEventHandler(
    private val activity: ChannelContentActivity,
) {
    suspend operator fun invoke(event: FlashcardEvent) {
        when (event) {
            is FlashcardEvent.OpenFlashcard -> {
                FlashcardsContainerActivity.startActivity(activity, event)
            }
            // No Op
            else -> {}
        }
    }
}
