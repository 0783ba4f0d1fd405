/*
 * Single event label for worksheet events, sending the value Click.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelWorksheet(override val label: String): EventLabel {
    CLICK(label = "Click")
}
