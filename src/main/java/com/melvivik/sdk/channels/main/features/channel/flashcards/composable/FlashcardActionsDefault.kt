/*
 * A function object that takes no arguments and always returns null flashcard actions.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

internal object FlashcardActionsDefault : () -> FlashcardActions? {
    override fun invoke(): FlashcardActions? {
        return null
    }
}
