/*
 * Pairs a status string with a list of StudyPrepDeck entries.
 */
package com.dratetia.study.model.prep

data class StudyPrepDeckModel(
    val status: String,
    val decks: ArrayList<StudyPrepDeck>
)
