/*
 * One event's type and time as strings; score defaults to zero.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaActivityEvent(
    val eventType: String,
    val eventTime: String,
    val score: Int = 0)
