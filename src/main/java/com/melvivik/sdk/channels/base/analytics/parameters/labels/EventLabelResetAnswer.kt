package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Enumeration representing different labels for Reset Answer events.
 * Each label corresponds to a specific event or action within the Reset Answer system.
 *
 * @property label The display label associated with each enum constant.
 */
enum class EventLabelResetAnswer(override val label: String): EventLabel {
    /**
     * RESET_FLASHCARDS writes "set" in lowercase. Exact text matters to anything that compares
     * labels.
     */
    RESET_ASSET(label = "Reset Asset"),
    RESET_FLASHCARDS(label = "Reset Flashcards set")
}
