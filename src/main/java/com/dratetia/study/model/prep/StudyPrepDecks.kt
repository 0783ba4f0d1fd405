/*
 * Wraps a list of StudyPrepDeck entries with no status field.
 */
package com.dratetia.study.model.prep

/**
 * The property is val, but the ArrayList it holds can still be modified.
 */
data class StudyPrepDecks(
    val decks: ArrayList<StudyPrepDeck>
)
