/*
 * Module-internal value pairing a channel id with a toc id, compared by value.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards

internal data class FlashcardParams(
    val channelId: String,
    val tocId: String
)
