/*
 * Signals opening or closing the flashcard filter, and each case is a stateless singleton.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards

sealed interface FlashcardFilterEvent {
    object Open: FlashcardFilterEvent
    object Close: FlashcardFilterEvent
}
