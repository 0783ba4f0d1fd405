/*
 * Event labels for practice asset types; the values are lowercase and hyphenated.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelChannelsPracticeAsset(override val label: String): EventLabel {
    SIMPLE_QUESTIONS(label = "simple-questions"),
    MULTIPLE_CHOICE(label = "multiple-choice")
}
