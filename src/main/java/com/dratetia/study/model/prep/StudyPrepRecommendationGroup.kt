/*
 * Describes one recommendation group; both percent bounds default to 0f but also accept null.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationGroup(
    val groupId: String,
    val groupType: String,
    val minPercent: Float? = 0f,
    val maxPercent: Float? = 0f
)
