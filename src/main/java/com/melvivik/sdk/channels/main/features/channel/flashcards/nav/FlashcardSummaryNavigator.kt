/*
 * Declares a cursor over a list of flashcard sets that can be loaded, stepped through with
 * wraparound, pointed at a given set, or cleared.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.nav

import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet

interface FlashcardSummaryNavigator {

    val currentIndex: Int

    fun addAllSetsToNavigator(sets: List<FlashcardsSet>?)

    fun currentSet(): FlashcardsSet

    fun next(): FlashcardsSet

    fun resetNavigator()

    fun setCurrentIndex(set: FlashcardsSet)
}
