/*
 * Event labels for enrollment clicks: the learn profile entry, or picking a course, textbook or
 * school.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class EventLabelEnrollmentClick(override val label: String): EventLabel {
    LEARN_PROFILE(label = "Learn Profile"),
    PICK_COURSE(label = "Pick Course"),
    PICK_TEXTBOOK(label = "Pick Textbook"),
    PICK_SCHOOL(label = "Pick School")
}
