/*
 * Group record; both percent bounds default to 0f yet also accept null.
 */
package com.melvivik.vegareader.belvivio.model

data class RecommendationGroup(
    val groupId: String,
    val groupType: String,
    val minPercent: Float? = 0f,
    val maxPercent: Float? = 0f
)
