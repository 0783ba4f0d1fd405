/*
 * Single event label for study channel events, sending the value Click.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelStudyChannels(override val label: String): EventLabel {
    CLICK(label = "Click")
}
