/*
 * Pairs a required total card count with an optional correct-card count.
 */
package com.dratetia.study.model.prep

data class RecentActivity(
    val correctCards: Int? = null,
    val totalCards: Int
)
