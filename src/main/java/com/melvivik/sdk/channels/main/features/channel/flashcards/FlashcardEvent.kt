/*
 * Defines flashcard screen events as a closed hierarchy, so a when over them can cover every case:
 * opening a set with its terms, showing the summary page, and closing the summary or the cards.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards

import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.CardsDeckParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.ProgressParams

sealed class FlashcardEvent {
    /**
     * Topic, SEO URL and chapter fields may be null, and every other field is required.
     */
    data class OpenFlashcard(
        val channelId: String,
        val topicName: String?,
        val type: FlashcardType,
        val setSeoUrl: String?,
        val chapterName: String?,
        val chapterId: String?,
        val setId: String,
        val tocId: String,
        val setTitle: String,
        val terms: List<Term>
    ) : FlashcardEvent()
    object CloseSummaryPage : FlashcardEvent()
    /**
     * progressParams is internal, so code outside this module cannot read it.
     */
    data class ShowSummaryPage(
        val cardsDeckParams: CardsDeckParams,
        internal val progressParams: ProgressParams
    ) : FlashcardEvent()
    object CloseCards : FlashcardEvent()

}
