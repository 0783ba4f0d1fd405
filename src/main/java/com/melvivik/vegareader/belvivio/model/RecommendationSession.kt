/*
 * Session record holding a nullable list of card strings, an id and a separately stored size.
 */
package com.melvivik.vegareader.belvivio.model

data class RecommendationSession(val cards: List<String>?, val sessionId: String, val sessionSize: Int)
