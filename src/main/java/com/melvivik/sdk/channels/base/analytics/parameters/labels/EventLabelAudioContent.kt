/*
 * Event labels tagging audio content events as either a topic intro or a concept.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelAudioContent(override val label: String): EventLabel {
    TOPIC_INTRO(label = "Topic Intro"),
    CONCEPT(label = "Concept")
}
