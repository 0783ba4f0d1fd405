/*
 * Groups one card's events within a session, bounded by start and end time strings.
 */
package com.dratetia.study.model.prep

data class StudyPrepActivity(
    val activityId: String,
    val cardId: String,
    val cardType: String,
    val sessionId: String,
    val startTime: String,
    val endTime: String,
    val events: List<StudyPrepActivityEvent>
)
