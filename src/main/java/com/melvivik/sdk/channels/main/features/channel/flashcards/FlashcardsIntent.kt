/*
 * Defines every user action the flashcards page can send, from loading a chapter's data and
 * opening a set to driving the filter sheet and its search box. Each case is either a data class
 * that carries the values its handler needs or an object that carries no data. Because the
 * interface is sealed, a `when` over it can cover all cases without an else branch.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term

sealed interface FlashcardsIntent {

    /**
     * Flashcards Page intents
     * */
    data class LoadFlashcardData(
        val channelId: String,
        val chapterId: String,
        val tocId: String,
        val filterOptions: List<Filters.ByChapter>
    ) : FlashcardsIntent

    /**
     * Carries the chosen set's terms and type along with its ids, and the chapter and topic fields
     * may be null.
     */
    data class SelectFlashcardSet(
        val setId: String,
        val topicTitle: String?,
        val terms: List<Term>,
        val type: FlashcardType,
        val setSeoUrl: String,
        val chapterTitle: String?,
        val chapterId: String?,
        val setTitle: String
    ) : FlashcardsIntent

    /**
     * The filter list is nullable, so the handler must also cope with no chapter filters being
     * supplied.
     */
    data class OpenFilterPage(val filterType: FilterType, val data: List<Filters.ByChapter>?) :
        FlashcardsIntent

    data class ApplyFilter(
        val picked: Filters
    ) : FlashcardsIntent

    /**
     * Unlike LoadFlashcardData, it passes resolved channel, table of contents and chapter objects
     * rather than their ids.
     */
    data class OpenFlashCardSetByDeepLink(
        val pearsonChannel: PearsonChannel,
        val toc: ChannelToc,
        val chapter: ChannelTocChapter,
        val topicId: String,
        val setId: String,
        val shouldSaveFilters: Boolean
    ) : FlashcardsIntent

    /**
     * Filter Modal Sheet
     * */
    object ClearSearch : FlashcardsIntent

    /**
     * Nesting lets a handler match any search edit at once or single out the topic or chapter
     * field.
     */
    sealed interface SearchValueChange : FlashcardsIntent {

        data class Topic(val value: String) : SearchValueChange
        data class Chapter(val value: String) : SearchValueChange
    }

    object CloseSheet : FlashcardsIntent

    /**
     * It has exactly two values, one for each SearchValueChange subtype.
     */
    enum class FilterType {
        Chapter,
        Topic
    }

}
