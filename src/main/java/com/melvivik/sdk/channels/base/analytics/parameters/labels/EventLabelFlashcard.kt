/*
 * Single event label for the action of finding a flashcard set.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelFlashcard(override val label: String): EventLabel {
    FIND_SET(label = "Find a flashcard set")
}
