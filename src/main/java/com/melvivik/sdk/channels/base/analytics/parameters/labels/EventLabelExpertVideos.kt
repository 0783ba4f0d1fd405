package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * The expert video event label takes a string as an argument for a label
 *
 */
class EventLabelExpertVideos(override val label: String): EventLabel
