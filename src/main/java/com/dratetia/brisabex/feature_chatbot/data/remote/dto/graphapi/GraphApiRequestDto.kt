/*
 * Gathers the fields of a request body. Each field is nullable and defaults to null, so an
 * instance can be built from only the named arguments a request needs.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.ImageCoPilotContextItem

/**
 * question is typed Any, so its serialized shape depends on the runtime type of the object stored
 * in it.
 */
data class GraphApiRequestDto(
    val input: String? = null,
    val context: List<GraphApiKeyValuePair>? = null,
    val productModel: String? = null,
    val pageIds: List<String>? = null,
    val courseId: String? = null,
    val additionalContext: List<ImageCoPilotContextItem>? = null,
    val indexId: String? = null,
    val intent: String? = null,
    val option: String? = null,
    val question: Any? = null,
    val quizRefId: String? = null,
    val userAnswer: String? = null,
    val userMode: String? = null,
    val answer: String? = null
)
