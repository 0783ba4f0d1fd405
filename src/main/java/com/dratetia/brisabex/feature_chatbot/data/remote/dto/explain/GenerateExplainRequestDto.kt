/*
 * Carries the parameters of an explain-generation request as one immutable value. Every property
 * is nullable and defaults to null, so a caller sets only the fields its request needs.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.ImageCoPilotContextItem

/**
 * Both webProxyContext and tenantContext use WebProxyContext. The list userActions sits beside the
 * single-string userAction, so either form can be filled.
 */
data class GenerateExplainRequestDto(
    val bookId: String? = null,
    val indexId: String? = null,
    val pageIds: List<String>? = null,
    val productModel: String? = null,
    val userCommand: String? = null,
    val userMode: String? = null,
    val userTopic: String? = null,
    val showMoreSummary:Boolean? = null,
    val userActions: List<UserAction>? = null,
    val requestId: String? = null,
    val userAction: String? = null,
    val additionalContext: List<ImageCoPilotContextItem>? = null,
    val topicId: String? = null,
    val tocId : String? = null,
    val questionId: String? = null,
    val question: String? = null,
    val course: String? = null,
    val chatId: String? = null,
    val useChatHistory:Boolean? = null,
    val webProxyContext: WebProxyContext? = null,
    val tenantContext: WebProxyContext? = null,
    val type: String? = null,
    val tenantMode: String? = null,
    val context: List<KeyValuePair>? = null
)
