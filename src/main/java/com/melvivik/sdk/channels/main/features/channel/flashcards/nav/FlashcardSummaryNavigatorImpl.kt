/*
 * Keeps flashcard sets in a list with an index into it: next() moves the index forward and wraps,
 * setCurrentIndex jumps to a set by equality, and resetNavigator clears both, so currentSet()
 * needs next() or setCurrentIndex first.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.nav

import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import java.util.LinkedList

class FlashcardSummaryNavigatorImpl : FlashcardSummaryNavigator {

    private val linkedList = LinkedList<FlashcardsSet>(emptyList())
    /**
     * -1 means no set is selected, and currentSet() then throws.
     */
    override var currentIndex = -1
        private set

    override fun addAllSetsToNavigator(sets: List<FlashcardsSet>?) {
        // Null or empty input is ignored. Other sets are appended after any already held, and
        // duplicates are kept.
        if (sets.isNullOrEmpty())
            return
        linkedList.addAll(sets)
    }

    override fun currentSet(): FlashcardsSet = linkedList[currentIndex]

    // Advances to the next set, wrapping around to the first one at the end.
    override fun next(): FlashcardsSet =
        if (currentIndex + 1 < linkedList.size) {
            currentIndex += 1
            linkedList[currentIndex]
        } else {
            // With three sets, index 2 goes to 0. An empty list also sets 0, so the read that
            // follows throws.
            currentIndex = 0
            linkedList[currentIndex]
        }

    override fun resetNavigator() {
        currentIndex = -1
        linkedList.clear()
    }

    override fun setCurrentIndex(set: FlashcardsSet) {
        // indexOf compares with equals and gives -1 when the set is absent.
        currentIndex = linkedList.indexOf(set)
    }
}
