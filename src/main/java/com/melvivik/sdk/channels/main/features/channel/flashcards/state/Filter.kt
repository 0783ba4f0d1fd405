/*
 * Selected chapter and optional topic, with names and ids; unset parts default to empty strings.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.state

data class Filter(val chapter: String, val chapterId: String = "", val topic: String = "", val topicId: String = "")
