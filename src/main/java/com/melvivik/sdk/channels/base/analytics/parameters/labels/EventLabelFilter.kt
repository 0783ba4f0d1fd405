/*
 * Event labels for answer filter selections, plus a reverse lookup from a label string.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelFilter(override val label: String) : EventLabel {
    SELECT_FILTER(label = "Select Filter"),
    ALL(label = "All"),
    CORRECT(label = "Correct"),
    INCORRECT(label = "Incorrect"),
    UNANSWERED(label = "Unanswered");

    companion object {
        fun fromLabel(label: String): EventLabelFilter? {
            // Matching ignores case, so "correct" returns CORRECT; unmatched input returns null.
            return entries.firstOrNull { filter -> filter.label.equals(label, ignoreCase = true) }
        }
    }
}
