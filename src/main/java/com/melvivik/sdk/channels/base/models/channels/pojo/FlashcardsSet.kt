/*
 * Holds a flashcard set's terms, its chapter and topic links, and the user's progress when it is
 * known.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term

data class FlashcardsSet(
    val id: String,
    val title: String,
    val numberOfTerms: String,
    val subtitle: String?,
    val terms: List<Term>,
    val chapter: String,
    val chapterId: String?,
    val topic: String?,
    val type: FlashcardType,
    val seoUrl: String,
    val userProgress: UserProgress? = null
) {
    /**
     * Returns the subtitle only for TOPIC sets; every other type gives null, even when a subtitle
     * is set.
     */
    fun getDisplayTopicTitle(): String? =
        if (type == FlashcardType.TOPIC) {
            subtitle
        } else {
            null
        }
}
