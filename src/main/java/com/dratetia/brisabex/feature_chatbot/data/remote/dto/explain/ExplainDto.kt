/*
 * Holds the fields of one explain request or response in a single data class, which generates
 * equals, hashCode, copy and componentN from every constructor property.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

/**
 * Only isNotValidAIResponse, requestId and responseId must be passed. Every other field defaults
 * to null except useStream, which defaults to false. Fields typed Any or List<Any> carry no
 * element type, so readers must check types at runtime. tenantMode and additionalContext are var,
 * so changing them after construction also changes this instance's equals and hashCode.
 */
data class ExplainDto(
    val isNotValidAIResponse: Boolean,
    val requestId: String,
    val responseId: String,
    val pageIds: List<String>? = null,
    val bulletPoints: List<Any>? = null,
    val paragraph: String? = null,
    val type: String? = null,
    val option: String? = null,
    val sourceType: String? = null,
    val currentContext: String? = null,
    val questions: List<Any>? = null,
    val quiz: List<Any>? = null,
    val topic: List<ExplainTopic>? = null,
    val response: ExplainResponse? = null,
    val userCommand: String? = null,
    val userTopic: String? = null,
    val useStream: Boolean = false,
    val showMoreFlag: Boolean? = null,
    val threadId: String? = null,
    val isLastPage: Boolean? = null,
    val questionsCount: Int? = null,
    val quizRefId: String? = null,
    val pageNums: Any? = null,
    val format: String? = null,
    val location: List<String>? = null,
    val isEnabled: Boolean? = null,
    val prompts: ArrayList<getPrompts>? = null,
    val intentType: String? = null,
    val message: Any? = null,
    val chapterId: String? = null,
    val chapterTitle: String? = null,
    val question: String? = null,
    var tenantMode: String? = null,
    var additionalContext:Any? = null
)
