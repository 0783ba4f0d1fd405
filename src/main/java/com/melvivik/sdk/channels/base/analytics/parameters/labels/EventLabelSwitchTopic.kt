package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Enumeration representing different labels for SwitchTopic events.
 * Each label corresponds to a specific event or action within the SwitchTopic system.
 *
 * @property label The display label associated with each enum constant.
 */
enum class EventLabelSwitchTopic(override val label: String) : EventLabel {
    /**
     * NEXT and NEXT_TOPIC are distinct labels; "Next" is not shorthand for "Next Topic".
     */
    PREVIOUS_TOPIC(label = "Previous Topic"),
    NEXT_TOPIC(label = "Next Topic"),
    NEXT(label = "Next")
}
