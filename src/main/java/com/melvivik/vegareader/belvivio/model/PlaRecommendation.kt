/*
 * Recommended deck with its session, nullable groups, and cards, which stays reassignable as a
 * var.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaRecommendation(val deck: String, val context: String? = null, val contextType: String? = null, val mastery: Float = 0f,
                             val session: RecommendationSession, val groups: List<RecommendationGroup>?, var cards: List<RecommendationCard>?) {

}
