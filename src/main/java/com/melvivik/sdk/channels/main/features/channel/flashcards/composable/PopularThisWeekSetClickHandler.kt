/*
 * Forwards a clicked flashcard set unchanged to the wrapped callback, as a function object that
 * the popular carousel remembers.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet

internal class PopularThisWeekSetClickHandler(private val onSetClick: (set: FlashcardsSet) -> Unit) :
    (FlashcardsSet) -> Unit {
    override fun invoke(set: FlashcardsSet) {
        onSetClick(set)
    }
}
