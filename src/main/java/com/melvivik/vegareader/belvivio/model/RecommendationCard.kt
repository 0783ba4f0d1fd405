/*
 * Card record; only lastPlayed has a default, and only preferences can be reassigned.
 */
package com.melvivik.vegareader.belvivio.model

data class RecommendationCard(
    val cardId: String,
    val cardType: String,
    val group: String,
    val lastPlayed: String ?= null,
    val cardTypes: List<String>?,
    var preferences: List<String>?

)
