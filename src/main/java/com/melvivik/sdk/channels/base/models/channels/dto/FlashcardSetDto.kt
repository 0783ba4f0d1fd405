package com.melvivik.sdk.channels.base.models.channels.dto

import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term

/**
 * Transfer object representing a flashcard set with metadata and terms.
 * @property id Unique identifier of the flashcard set
 * @property topicTitle Title of the parent topic
 * @property chapterTitle Title of the chapter containing the set
 * @property chapterId Unique identifier of the parent chapter
 * @property title Display name of the flashcard set
 * @property seoUrl Search engine optimized URL
 * @property type Type of flashcard set
 * @property setNumber Number of this set
 * @property userProgress User's progress tracking data
 * @property terms Collection of terms in the set
 */
data class FlashcardSetDto(
    val id: String?,
    val topicTitle: String?,
    val chapterTitle: String,
    val chapterId: String,
    val title: String,
    val seoUrl: String,
    val type: FlashcardType,
    val setNumber: String,
    val userProgress: UserProgressDto?,
    val terms: List<Term>
)
