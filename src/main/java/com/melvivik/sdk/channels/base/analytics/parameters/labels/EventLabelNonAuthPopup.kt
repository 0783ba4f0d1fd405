package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Represents the possible labels that can be tagged for a non-authenticated popup click
 *
 * An event label acts as a label for any arbitrary event
 *
 * property label The label for this event
 */
enum class EventLabelNonAuthPopup(override val label: String): EventLabel {
    /**
     * Each label is the full descriptive phrase, so an edit changes the emitted text.
     */
    SIGN_IN(label = "Sign in Pop Up Registration Wall"),
    SIGN_UP(label = "Create Account Pop Up Registration Wall")
}
