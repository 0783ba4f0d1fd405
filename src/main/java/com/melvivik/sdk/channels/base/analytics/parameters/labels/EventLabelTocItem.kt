package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Enumeration representing different labels for Table of Contents (TocItem) events.
 * Each label corresponds to a specific event or action within the Table of Contents system.
 *
 * @property label The display label associated with each enum constant.
 */
enum class EventLabelTocItem(override val label: String): EventLabel {
    /**
     * "Topic" matches EventLabelFlashcardsTerm.TOPIC, so the label text alone is ambiguous.
     */
    TOPIC(label = "Topic")
}
