/*
 * Holds sessionId, sessionSize and nullable cards; nothing ties sessionSize to the list's length.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationSession(
    val cards: List<String>?,
    val sessionId: String,
    val sessionSize: Int
)
