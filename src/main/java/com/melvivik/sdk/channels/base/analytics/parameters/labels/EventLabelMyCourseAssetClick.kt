package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Represents the possible labels that can be tagged for a my course asset click
 *
 * An event label acts as a label for any arbitrary event
 *
 * property label The label for this event
 */
data class EventLabelMyCourseAssetClick(override val label: String) : EventLabel
