/*
 * Wraps a list of DeckActivity entries in a single object.
 */
package com.dratetia.study.model.prep

data class StudyPrepDeckActivities(
    val deckActivity: ArrayList<DeckActivity>
)
