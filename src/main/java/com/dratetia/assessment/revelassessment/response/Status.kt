package com.dratetia.assessment.revelassessment.response

/** An assignment's state; AssignmentAsset stores its ordinal. */
enum class Status {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    PAST_DUE,
    INCOMPLETE
}
