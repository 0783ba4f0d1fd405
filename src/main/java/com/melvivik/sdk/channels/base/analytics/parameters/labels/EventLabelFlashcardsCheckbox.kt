/*
 * Event labels for the flashcard checkbox that hides or shows definitions.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelFlashcardsCheckbox(override val label: String): EventLabel {
    HIDE_DEFINITIONS(label = "Hide Definitions"),
    SHOW_DEFINITIONS(label = "Show Definitions")
}
