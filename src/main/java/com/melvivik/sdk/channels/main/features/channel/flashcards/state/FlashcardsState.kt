/*
 * States of the flashcard screen: loading, failure, empty, or a display of optional recent,
 * popular and found set lists.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.state

import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet

sealed interface FlashcardsState {

    object Loading : FlashcardsState

    object Failure : FlashcardsState

    object EmptyState : FlashcardsState

    /**
     * Unless a filter is passed, it uses the first found set's chapter; a null or empty foundSet
     * gives Filter("").
     */
    data class DisplayFlashcardSet(
        val recent: List<FlashcardsSet>? = null,
        val popular: List<FlashcardsSet>? = null,
        val foundSet: List<FlashcardsSet>? = null,
        val filter: Filter = Filter(foundSet.takeChapter())
    ) : FlashcardsState
}
