/*
 * Holds a summary state together with the chapter's flashcard sets, which default to an empty
 * list.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.summary

import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet

data class FlashcardSummaryUIResult(
    val state: UserResultState.Summary,
    val setsInChapter: List<FlashcardsSet>? = listOf()
)
