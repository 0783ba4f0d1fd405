/*
 * Pairs a mastery value, defaulting to zero, with a message and recommendation.
 */
package com.dratetia.study.model.prep

data class StudyPrepActivityResponse(
    val mastery: Float = 0F,
    val message: String,
    val recommendation: StudyPrepRecommendationResponse
)
