/*
 * Groups the events recorded for one card in a session, with string timestamps.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaActivity(val activityId: String, val cardId: String, val cardType: String, val sessionId : String, val startTime: String, val endTime: String, val events: List<PlaActivityEvent>) {
}
