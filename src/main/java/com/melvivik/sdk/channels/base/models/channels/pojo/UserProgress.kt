/*
 * Groups a set's completion flag, per-key answer booleans, and correct, incorrect and total card
 * counts.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class UserProgress(
    val setId: String,
    val isCompleted: Boolean,
    val answers: Map<String, Boolean>,
    val correct: Int,
    val incorrect: Int,
    val totalNumberOfCards: Int
)
