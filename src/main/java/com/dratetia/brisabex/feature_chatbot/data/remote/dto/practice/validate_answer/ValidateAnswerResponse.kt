/*
 * Holds the model's raw reply, with every field nullable and defaulting to null so an empty
 * payload still builds.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.PracticeChoiceDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.PracticeUsageDto

/**
 * `object` needs backticks because it is a Kotlin keyword.
 */
data class ValidateAnswerResponse(
    val choices: List<PracticeChoiceDto>? = null,
    val created: Int? = null,
    val id: String? = null,
    val model: String? = null,
    val `object`: String? = null,
    val text: String? = null,
    val usage: PracticeUsageDto? = null
)
