/*
 * Holds a deck's card counts and recent activity. Only seenCards and recentActivity must be
 * supplied.
 */
package com.dratetia.study.model.prep

data class DeckActivity(
    val deckId: String? = null,
    val learnedCards: Int? = null,
    val seenCards: Int,
    val unseenCards: Int? = null,
    val favoriteCards: Int? = null,
    val correctCards: Int? = null,
    val totalCards: Int? = null,
    val recentActivity: RecentActivity
)
