/*
 * Holds one chat history entry. Most fields are nullable and several default to null, so an entry
 * can be built without them.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.ImageCoPilotContextItem

/**
 * aiResponse and output are typed Any, so readers must check their runtime type before using them.
 */
data class ChatHistoryDetails(
    val aiResponse: List<Any>?,
    val bookId: String?,
    val createdOn: Long?,
    val intentType: String?,
    val isDeleted: Boolean?,
    val pageIds: List<String>?,
    val requestIds: List<String>?,
    val tenantId: String?,
    val tenantKey: String?,
    val threadId: String?,
    val updatedOn: Long?,
    val userInput: String? = null,
    val userMode: String? = null,
    val additionalContext: List<ImageCoPilotContextItem>? = null,
    val input: String? = null,
    val output: Any? = null,
    val type: String?,
    val schemaVersion: Int? = null,
    val secondaryIntentTypes: List<String>? = null,
)
