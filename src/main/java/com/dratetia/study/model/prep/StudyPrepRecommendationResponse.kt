/*
 * Bundles a deck's recommendation result: a required session plus nullable group and card lists,
 * with mastery defaulting to 0f.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationResponse(
    val deck: String,
    val context: String? = null,
    val contextType: String? = null,
    val mastery: Float = 0f,
    val session: StudyPrepRecommendationSession,
    val groups: List<StudyPrepRecommendationGroup>?,
    val cards: List<StudyPrepRecommendationCard>?
)
