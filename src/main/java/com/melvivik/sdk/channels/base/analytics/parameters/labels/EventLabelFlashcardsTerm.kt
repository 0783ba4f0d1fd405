/*
 * Event labels for flashcard term events, distinguishing topic and chapter.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelFlashcardsTerm(override val label: String): EventLabel {
    TOPIC(label = "Topic"),
    CHAPTER(label = "Chapter")
}
