/*
 * Single event label for flashcard term review, sent as fixed text.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelFlashcardsTermReview(override val label: String): EventLabel {
    REVIEW_TERMS(label = "Review X Terms")
}
