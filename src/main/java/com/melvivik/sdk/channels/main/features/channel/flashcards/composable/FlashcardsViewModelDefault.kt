/*
 * A function object that takes no arguments and always returns null instead of a flashcards view
 * model.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel

internal object FlashcardsViewModelDefault : () -> FlashcardsViewModel? {
    override fun invoke(): FlashcardsViewModel? {
        return null
    }
}
