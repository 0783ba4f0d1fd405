/*
 * Declares a data holder whose every field is nullable and defaults to null; data-class equality
 * compares all twelve fields.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

/**
 * Here content is a String, and category and useRectifier take the place of the practice variant's
 * quizRefId and pageIds.
 */
data class StreamResponseDto(
    val content: String? = null,
    val intentType: String? = null,
    val option: String? = null,
    val requestId: String? = null,
    val responseId: String? = null,
    val streamStatus: String? = null,
    val userCommand: String? = null,
    val hasMoreSummary: Boolean? = null,
    val topic: String? = null,
    val category: String? = null,
    val useRectifier: Boolean? = null,
    val prompts: ArrayList<getPrompts>? = null
)
