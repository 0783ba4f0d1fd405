/*
 * Models the two kinds of list the flashcard bottom sheet can show, chapters or topics, each
 * carrying its own search text. The clearSearchResult extension picks the callback that matches
 * the current variant, so callers can reset the right search without checking the type themselves.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.state

import com.melvivik.sdk.channels.base.models.channels.pojo.Filters

sealed interface FlashcardBottomSheetValuesState {
    val searchResult: String

    companion object {
        fun FlashcardBottomSheetValuesState.clearSearchResult(
            onChapter: () -> Unit,
            onTopic: () -> Unit
        ) {
            when (this) {
                is Chapters -> onChapter.invoke()
                is Topics -> onTopic.invoke()
            }
        }
    }

    data class Chapters(val chapters: List<Filters.ByChapter>, override val searchResult: String = "") :
        FlashcardBottomSheetValuesState

    data class Topics(val topics: List<Filters.ByTopic>, override val searchResult: String = "") :
        FlashcardBottomSheetValuesState
}
