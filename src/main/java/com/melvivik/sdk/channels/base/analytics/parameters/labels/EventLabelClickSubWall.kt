package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Represents the possible labels that can be tagged for a subscription wall click
 *
 * An event label acts as a label for any arbitrary event
 *
 * property label The label for this event
 */
enum class EventLabelClickSubWall(override val label: String): EventLabel {
    /**
     * UPGRADE sends "Pop up Subs". The label is not derived from the constant name.
     */
    UPGRADE(label = "Pop up Subs"),
    CLOSE(label = "Close pop up Subs")
}
