/*
 * Request record; only deck is required, and context and contextType default to null.
 */
package com.melvivik.vegareader.belvivio.model

data class RecommendationRequest(
    val deck: String,
    val context: String? = null,
    val contextType: String? = null
)
