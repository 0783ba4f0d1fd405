/*
 * Holds one message as a content string paired with a role string.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common

data class PracticeMessageDto(
    val content: String,
    val role: String
)
