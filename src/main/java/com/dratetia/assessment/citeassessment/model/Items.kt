/*
 * Scoring record for one item, with points, tries, attempts, status and titles.
 */
package com.dratetia.assessment.citeassessment.model

/**
 * Only itemId, itemStatus, title and formattedTitle lack defaults; numbers default to zero.
 */
data class Items(
    val itemId: String?,
    val pointsEarned: Float = 0F,
    val maxPoints: Float = 0F,
    val wrongTryCount: Int = 0,
    val maxTries: Int = 0,
    val itemStatus: String?,
    val title: String?,
    val formattedTitle: String?,
    val attempts: Int = 0,
    val normalizedScore: Float = 0F,
    val latePenalty: Boolean = false,
    val type: String? = null
)
