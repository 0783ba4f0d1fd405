package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * A custom EventLabel, pass the label string in constructor
 * @property label The label for this event
 */
data class CustomEventLabelBrisaBex(override val label: String) : EventLabel
