/*
 * Carries a student id and deck ids, with includeRecent defaulting to true.
 */
package com.melvivik.vegareader.belvivio.model

data class KeyTermDeckActivityRequest(
    val studentId: String,
    val deckIds: List<String>,
    val includeRecent: Boolean = true
)
