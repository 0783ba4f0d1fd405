/*
 * Carries the channel, chapter, tocId and topic values for the summary screen, each defaulting to
 * an empty string.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.summary

data class FlashcardsSummaryUiParams(
    val channelId: String = "",
    val chapterName: String? = "",
    val chapterId: String? = "",
    val tocId: String = "",
    val topicName: String? = ""
)
