/*
 * Turns flashcard-set DTOs into FlashcardsSet models, one at a time or a whole list in order. It
 * derives progress counts from the answers map and, for topic sets, builds a subtitle from the
 * chapter and topic titles.
 */
@file:JvmName("FlashcardSetDtoToPojoKt")

package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.FlashcardSetDto
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.models.channels.pojo.UserProgress
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType

internal fun List<FlashcardSetDto>.mapToPojo(): List<FlashcardsSet> = map { it.mapToPojo() }

internal fun FlashcardSetDto.mapToPojo(): FlashcardsSet {
    val progressDto = userProgress
    // No progress in the DTO gives null; otherwise answers {a=true, b=false, c=true} yield correct
    // 2 and incorrect 1.
    val progress = progressDto?.run {
        UserProgress(
            setId = setId,
            isCompleted = isCompleted,
            answers = answers,
            correct = answers.filterValues { it }.size,
            incorrect = answers.filterValues { !it }.size,
            totalNumberOfCards = setNumber.toInt()
        )
    }
    // Used as an expression without else, so any new FlashcardType fails to compile until handled
    // here.
    val flashcardSubtitle: String? = when (type) {
        FlashcardType.GENERAL  -> null
        FlashcardType.TOPIC    -> chapterTitle + " - " + topicTitle
    }

    // A missing id becomes the empty string.
    return FlashcardsSet(
        id = id ?: "",
        title = title,
        numberOfTerms = setNumber,
        subtitle = flashcardSubtitle,
        terms = terms,
        chapter = chapterTitle,
        chapterId = chapterId,
        topic = topicTitle,
        type = type,
        seoUrl = seoUrl,
        userProgress = progress
    )

}
