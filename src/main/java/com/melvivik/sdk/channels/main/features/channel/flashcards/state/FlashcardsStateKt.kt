/*
 * Reads the first set's chapter, falling back to empty for a null or empty list or a null chapter.
 */
@file:JvmName("FlashcardsStateKt")

package com.melvivik.sdk.channels.main.features.channel.flashcards.state

import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet

fun List<FlashcardsSet>?.takeChapter(): String = this?.firstOrNull()?.chapter.orEmpty()
