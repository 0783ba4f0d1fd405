/*
 * Lists assessment status labels, each carrying display text in status; unlike AssessmentStatus,
 * there is no button text.
 */
package com.dratetia.assessment.citeassessment.model

public enum class AssessmentStatusLabel (val status: String) {
    NOT_STARTED("Not started"),
    IN_PROGRESS("In progress"),
    RETURN_FOR_REWRITE("Rewrite Requested"),
    COMPLETED("Completed"),
    LATE("Late"),
    PAST_DUE("Past due"),
    SUBMITTED("Submitted"),
    EMPTY(""),
}
