/*
 * Groups a list of choices, identifying strings, a created integer and token usage.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common

data class PracticeResponseDto(
    val choices: List<PracticeChoiceDto>,
    val created: Int,
    val id: String,
    val model: String,
    val `object`: String,
    val usage: PracticeUsageDto
)
