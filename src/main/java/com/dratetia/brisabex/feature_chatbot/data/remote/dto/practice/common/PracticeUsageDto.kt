/*
 * Holds three integer token counts: completion, prompt and total.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common

data class PracticeUsageDto(
    val completion_tokens: Int,
    val prompt_tokens: Int,
    val total_tokens: Int
)
