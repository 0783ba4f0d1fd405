package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Represents the possible labels that can be tagged for a study flow event
 *
 * An event label acts as a label for any arbitrary event
 *
 * @property label The label for this event
 */
enum class EventLabelStudyFlow(override val label: String): EventLabel {
    MY_COURSE(label = "My Course"),
    GUIDED(label = "Guided"),
    EXPLORE(label = "Explore"),
    /**
     * PRACTICE sends "Exam Prep". The constant name and the emitted text differ.
     */
    PRACTICE(label = "Exam Prep"),
    FLASHCARDS(label = "Flashcards"),
    AI_TUTOR(label = "AI Tutor")
}
