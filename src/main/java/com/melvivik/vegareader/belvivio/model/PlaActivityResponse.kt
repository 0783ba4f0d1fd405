/*
 * Carries mastery, defaulting to zero, a message, and an optional recommendation.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaActivityResponse(
    val mastery: Float = 0f,
    val message: String,
    val recommendation: PlaRecommendation?
)
