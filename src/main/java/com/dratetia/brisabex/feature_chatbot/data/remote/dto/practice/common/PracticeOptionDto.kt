/*
 * Holds an option with a required id; its three text fields default to null when not given.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common

data class PracticeOptionDto(
    val correct_choice: String? = null,
    val distractor: String? = null,
    val feedback: String? = null,
    val id: Int
)
