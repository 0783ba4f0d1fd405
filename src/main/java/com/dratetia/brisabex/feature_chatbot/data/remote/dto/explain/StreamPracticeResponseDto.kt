/*
 * Declares a data holder whose every field is nullable and defaults to null, so an instance can be
 * built with any subset of them set.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

/**
 * Unlike StreamResponseDto, content is typed Any?, so readers must check its runtime type before
 * using it.
 */
data class StreamPracticeResponseDto(
    val content: Any? = null,
    val intentType: String? = null,
    val option: String? = null,
    val requestId: String? = null,
    val responseId: String? = null,
    val streamStatus: String? = null,
    val userCommand: String? = null,
    val hasMoreSummary: Boolean? = null,
    val topic: String? = null,
    val quizRefId: String? = null,
    val pageIds: List<String>? = null,
    val prompts: ArrayList<getPrompts>? = null
)
