package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardSetResponse
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType

/**
 * Drops TOPIC sets whose chapter or topic id is null or blank. Other types are always kept.
 */
internal fun List<FlashcardSetResponse>.filterValidSets(): List<FlashcardSetResponse> =
    filterNot { it.type == FlashcardType.TOPIC && (it.chapter?.id.isNullOrBlank() || it.topic?.id.isNullOrBlank()) }
