/*
 * Carries a confidence value and the attempt time, with the time given as a string.
 */
package com.dratetia.study.model.prep

data class StudyConfidenceRateRequest(
    val confidence: Int,
    val attemptedDateTime: String
)
