/*
 * Turns a tapped flashcard set into a SelectFlashcardSet intent for the view model. The topic,
 * chapter and chapter id are sent only for TOPIC sets and are null for every other type. Empty
 * chapter values fall back to the current filter of the display state.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsIntent
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardsState

internal class FlashcardSetSelectHandler(
    private val viewModel: FlashcardsViewModel,
    private val viewState: FlashcardsState,
) : (FlashcardsSet) -> Unit {
    override fun invoke(set: FlashcardsSet) {
        // An empty value falls back to the current filter; a missing chapter id stays missing
        val chapterId = set.chapterId?.let {
            // The cast runs only when chapterId is non-null and empty. In that case viewState must
            // be DisplayFlashcardSet, or a ClassCastException is thrown.
            if (it.isEmpty()) (viewState as FlashcardsState.DisplayFlashcardSet).filter.chapterId else it
        }
        // ifEmpty evaluates its block lazily, so this same cast happens only for an empty chapter.
        val chapter = set.chapter.ifEmpty {
            (viewState as FlashcardsState.DisplayFlashcardSet).filter.chapter
        }

        viewModel.dispatchIntent(
            FlashcardsIntent.SelectFlashcardSet(
                set.id,
                set.takeIf {
                    it.type == FlashcardType.TOPIC
                }?.topic,
                set.terms,
                set.type,
                set.seoUrl,
                chapter.takeIf {
                    set.type == FlashcardType.TOPIC
                },
                chapterId.takeIf { set.type == FlashcardType.TOPIC },
                set.title,
            ),
        )
    }
}
