/*
 * Holds a question's previous confidence alongside its spaced-repetition details.
 */
package com.dratetia.study.model.prep

data class StudyConfidenceRateResponse(
    val questionId: String,
    val previousConfidence: Int,
    val spacedRepetitionDetails: StudySpacedRepetitionDetail
)
