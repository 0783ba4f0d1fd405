/*
 * Sends a deck's activities; context fields stay null and refreshDeck false unless set.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaActivityRequest(
    val deck: String,
    val activities: List<PlaActivity>,
    val context: String? = null,
    val contextType: String? = null,
    val refreshDeck: Boolean = false
)
