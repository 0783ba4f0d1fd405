/*
 * Carries optional chat context values. Each of the twelve fields is nullable and defaults to
 * null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

/**
 * Callers can pass just the named fields they have.
 */
data class WebProxyContext(
    val topicId: String? = null,
    val tocId: String? = null,
    val courseId: String? = null,
    val userChatId: String? = null,
    val question: String? = null,
    val useChatHistory: Boolean? = null,
    val chatId: String? = null,
    val chatType: String? = null,
    val chatTopicId: String? = null,
    val created: Long? = null,
    val text: String? = null,
    val type: String? =null


)
