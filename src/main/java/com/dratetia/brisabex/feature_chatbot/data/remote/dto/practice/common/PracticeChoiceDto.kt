package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common

/**
 * Represents a single "choice" in a practice response.
 *
 * @property finish_reason Why this choice finished.
 * @property index Index position of this choice in the list.
 * @property message The message content of this choice.
 */
data class PracticeChoiceDto(
    val finish_reason: String,
    val index: Int,
    val message: PracticeMessageDto
)
