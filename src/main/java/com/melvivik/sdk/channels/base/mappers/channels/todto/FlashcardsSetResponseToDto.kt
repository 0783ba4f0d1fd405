/*
 * Extension functions turn flashcard-set network responses into FlashcardSetDto, either one set at
 * a time or as a list.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.FlashcardSetDto
import com.melvivik.sdk.channels.base.models.channels.dto.UserProgressDto
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardSetResponse
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType

internal fun List<FlashcardSetResponse>.mapToDto(): List<FlashcardSetDto> = map { flashcardSetResponse ->
    flashcardSetResponse.mapToDto()
}

/**
 * Any set whose conversion throws is skipped, so the rest of the list survives, whereas the plain
 * list mapToDto lets the exception escape.
 */
internal fun List<FlashcardSetResponse>.safeMapToDto(): List<FlashcardSetDto> = mapNotNull {
    try {
        it.mapToDto()
    } catch (e: Exception) {
        null
    }
}

/**
 * Missing chapter title and id become empty strings and a missing type becomes GENERAL; setNumber
 * holds the term count as text, so 12 terms give "12".
 */
internal fun FlashcardSetResponse.mapToDto(): FlashcardSetDto {
    return FlashcardSetDto(
        id = id,
        topicTitle = topic?.title,
        chapterTitle = chapter?.title.orEmpty(),
        chapterId = chapter?.id.orEmpty(),
        title = title,
        seoUrl = seoUrl,
        setNumber = terms.size.toString(),
        terms = terms,
        type = type ?: FlashcardType.GENERAL,
        userProgress = userProgress?.let {
            // Built only when progress is present, with a missing completed flag treated as false.
            UserProgressDto(
                setId = it.setId.orEmpty(),
                isCompleted = it.completed ?: false,
                answers = it.answers.orEmpty()
            )
        }
    )
}
