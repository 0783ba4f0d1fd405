package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Enumeration representing different labels for Comments events.
 * Each label corresponds to a specific event or action within the Comments system.
 *
 * @property label The display label associated with each enum constant.
 */
enum class EventLabelComments(override val label: String): EventLabel {
    /**
     * This is the only constant, so Comments events always carry "Questions".
     */
    QUESTIONS(label = "Questions")
}
